/*
 * Checks the splash screen's two launch paths with Robolectric. As the task root, the splash
 * starts AppActivity and finishes. When it is not the task root, it finishes without starting
 * anything.
 */
package com.obnonix.hr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashAdShowActivityTest {
    /**
     * The intent the system launcher sends.
     */
    private final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void launchHandsOverToAppActivity() {
        SplashAdShowActivity splash = Robolectric.buildActivity(SplashAdShowActivity.class, launcher).setup().get();
        // Runs the callbacks that the stub splash ad posted on the main looper; the hand-off
        // happens only after they run.
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the started intent runs onCreate, which sets the static appActivity to the new
        // instance.
        AppActivity main = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertSame(main, AppActivity.appActivity);
    }

    @Test
    public void splashOnTopOfATaskFinishesAtOnce() {
        ActivityController<SplashAdShowActivity> controller = Robolectric.buildActivity(SplashAdShowActivity.class, launcher);
        // Set on the shadow before setup, so it already holds when the lifecycle runs.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashAdShowActivity splash = controller.setup().get();
        shadowOf(getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        // Finished, yet nothing was started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
