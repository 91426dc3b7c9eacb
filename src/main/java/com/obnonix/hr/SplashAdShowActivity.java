/*
 * Shows a full-screen splash ad as the launch screen and then hands control to the game activity.
 * onCreate finishes at once unless this activity is the root of its task. Otherwise it sizes the
 * ad container, creates the splash ad bound to that container with this activity as listener, and
 * makes the window full screen. A no-ad error or the ad's dismissal calls goMainActivity, which
 * starts AppActivity by class name and closes this screen, and onDestroy releases the ad.
 */
package com.obnonix.hr;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;

public class SplashAdShowActivity extends FragmentActivity implements ATSplashAdListener{
    private static final String TAG = "SplashAdShowActivity";

    private ATSplashAd splashAd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_show);

        // When this activity is not the root of its task, other activities already sit below it,
        // so it closes instead of stacking a second splash on top.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        FrameLayout splashLayout = findViewById(R.id.splash_ad_container);

        // The container's params are edited in place: a 1080x2340 display gives 1080 by 2223,
        // since 2340 * 0.95 = 2223.0 and the int cast drops any fraction.
        ViewGroup.LayoutParams layoutParams = splashLayout.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int)(getResources().getDisplayMetrics().heightPixels * 0.95);
        splashAd = new ATSplashAd(this,splashLayout,"YOUR_SPLASH_PLACEMENT_ID",this);

        // HideSystemUi runs last, and setSystemUiVisibility replaces the whole flag value, so on
        // API 17 and above its flags are the ones left on the decor view.
        ChangeFullScreen();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        HideSystemUi();

    }

    @Override
    public void onAdLoaded() {
        Log.i(TAG, "onAdLoaded: ");
    }

    @Override
    public void onAdTick(long l) {

    }

    @Override
    public void onNoAdError(AdError adError) {
        // With no ad to show, startup goes straight on to the game rather than waiting on an empty
        // splash.
        Log.e(TAG, "onNoAdError: " + adError.printStackTrace() );
        goMainActivity();

    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        Log.i(TAG, "onAdShow: ");
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {
        Log.i(TAG, "onAdClick: ");

    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo) {
        goMainActivity();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void goMainActivity() {
        try {
            // The target is resolved by name at run time. If the class cannot be found, the
            // exception is only printed and this activity stays open.
            Class activityClazz = Class.forName("org.cocos2dx.javascript.AppActivity");
            Intent intent = new Intent();
            intent.setClass(SplashAdShowActivity.this, activityClazz);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the game does not
            // return here.
            finish();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void ChangeFullScreen()
    {
        // On Android P and later, short-edges cutout mode lets the window draw into the display
        // cutout area beside the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            Log.d(TAG, "set display cutout mode for android P");
        } else if (Build.MANUFACTURER.equals("Meizu")) {
            // are we running on a Meizu device?
            View decorView = getWindow().getDecorView();
            // The current flags are read first so OR-ing adds one bit without clearing the others.
            int uiOptions = decorView.getSystemUiVisibility();
            uiOptions |= 0x00000080;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    /*
       隐藏虚拟按键，并且全屏
        */
    protected void HideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode lets the bars reappear briefly after a swipe and then hide
            // again, without clearing these flags.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashAd stays null when onCreate returned at the task-root check, hence the guard.
        if (null != splashAd) {
            splashAd.onDestory();
        }
    }
}
