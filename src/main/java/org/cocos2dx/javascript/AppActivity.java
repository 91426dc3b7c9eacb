package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import cn.brarivel.libs.AdvRequest;

/**
 * Hosts the game. The Cocos2d-x engine itself is not part of this source.
 */
public class AppActivity extends Activity {
    public static AppActivity appActivity;
    private static InterstitialPic interstitialPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
        interstitialPic = new InterstitialPic(this);
        interstitialPic.load();
        AdvRequest.getInstance().RequestRecommendInfo(this);
    }

    /**
     * Called by the game's scripts; the interstitial is shown only once it is ready.
     */
    public static void showInterstitial() {
        if (interstitialPic.isReady()) {
            interstitialPic.show();
        }
    }
}
