/*
 * Makes no assertions and only prints what it observes. It follows the launch hand-off by hand:
 * the splash is built from a launcher intent, and AppActivity is built from the intent the splash
 * started. It then prints the first dialog that appears and the text of its recommend_gamename
 * view.
 */
package com.obnonix.hr;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import adserver.AdServer;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app: the stub ad server, then the launcher activity under Robolectric, for about 45 s,
 * printing the app's log. Run with: mvn test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() throws Exception {
        // Sends the app's Log output to standard out.
        ShadowLog.stream = System.out;
        AdServer server = new AdServer(9003, new File("stubs/ads.json"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashAdShowActivity splash = Robolectric.buildActivity(SplashAdShowActivity.class, launcher).setup().get();
        // Runs the splash-ad callbacks posted on the main looper, after which the splash is
        // expected to have started its successor.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + ", starts " + next.getComponent().getClassName());
        // Robolectric does not launch started activities by itself, so the captured intent is
        // built by hand.
        Robolectric.buildActivity(AppActivity.class, next).setup();
        Dialog shown = null;
        // Polls every 200 ms for 45 s, long enough for the timer-driven popup; idling lets posted
        // work run, and only the first dialog seen is printed.
        for (long end = System.currentTimeMillis() + 45_000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            shadowOf(getMainLooper()).idle();
            if (shown == null && ShadowDialog.getLatestDialog() != null) {
                shown = ShadowDialog.getLatestDialog();
                System.out.println(shown.getClass().getSimpleName() + " showing: " + shown.isShowing() + ", "
                        + ((TextView) shown.findViewById(R.id.recommend_gamename)).getText());
            }
        }
        server.stop();
    }
}
