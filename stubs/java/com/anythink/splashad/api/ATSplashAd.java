// Stand-in for the AnyThink ad SDK, which is not served here: it loads a blank view into the
// container, reports its show and then its dismiss; an empty placement id has no ad.
package com.anythink.splashad.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StubAd;

public class ATSplashAd {
    private final ViewGroup container;

    public ATSplashAd(Context context, ViewGroup container, String placementId, ATSplashAdListener listener) {
        this.container = container;
        AdError error = StubAd.check(placementId);
        StubAd.main.post(() -> {
            if (error != null) {
                listener.onNoAdError(error);
                return;
            }
            View ad = new View(context);
            ad.setBackgroundColor(Color.DKGRAY);
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ATAdInfo info = StubAd.info(placementId);
            listener.onAdLoaded();
            listener.onAdShow(info);
            StubAd.main.post(() -> listener.onAdDismiss(info));
        });
    }

    public void onDestory() {
        container.removeAllViews();
    }
}
