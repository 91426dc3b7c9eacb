/*
 * Passes ad show and click events, with their arguments unchanged, straight to the matching static
 * methods of Tracking.
 */
package cn.brarivel.common;

import com.reyun.tracking.sdk.Tracking;

/**
 * Hands ad events to the ad-tracking SDK.
 */
public class TrackIO {
    public static void setAdShow(String adPlatform, String adId, String fill) {
        Tracking.setAdShow(adPlatform, adId, fill);
    }

    public static void setAdClick(String adPlatform, String adId) {
        Tracking.setAdClick(adPlatform, adId);
    }
}
