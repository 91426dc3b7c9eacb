// Stand-in for the ad-tracking SDK, which is not served here: it logs each event it receives.
package com.reyun.tracking.sdk;

import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    public static void setAdShow(String adPlatform, String adId, String fill) {
        Log.i(TAG, "setAdShow: " + adPlatform + " " + adId + " " + fill);
    }

    public static void setAdClick(String adPlatform, String adId) {
        Log.i(TAG, "setAdClick: " + adPlatform + " " + adId);
    }
}
