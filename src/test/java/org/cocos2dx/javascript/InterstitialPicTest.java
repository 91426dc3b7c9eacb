/*
 * Covers the interstitial path through AppActivity's static showInterstitial, reading tracking
 * calls back from log entries under the Tracking tag. It also checks that PropertiesUtil gives
 * null for a missing key or a missing file.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import cn.brarivel.util.PropertiesUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialPicTest {
    private static List<String> tracked() {
        return ShadowLog.getLogsForTag("Tracking").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void shownInterstitialIsTrackedAndReloadsAfterCloseWithNoClickReported() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Runs the stub's posted load callback, so the ad is ready before the first show.
        shadowOf(getMainLooper()).idle();

        AppActivity.showInterstitial();
        shadowOf(getMainLooper()).idle();
        // The stub reports network 15, which cocos2dxApp.map names "toutiao", and its source id is
        // the placement id plus "-source".
        String source = "YOUR_INTERSTITIAL_PLACEMENT_ID-source";
        assertEquals(List.of("setAdShow: toutiao " + source + " 1"), tracked());

        // A second show is only tracked if the ad was loaded again after the close; the stub never
        // reports clicks, so no click entry appears.
        AppActivity.showInterstitial();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, tracked().size());
    }

    @Test
    public void missingKeyOrFileGivesNull() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).get();
        // Both the missing key and the missing asset file give null.
        assertNull(PropertiesUtil.getString(activity, "config.properties", "NoSuchKey"));
        assertNull(PropertiesUtil.getString(activity, "missing.properties", "InterstitialPic"));
    }
}
