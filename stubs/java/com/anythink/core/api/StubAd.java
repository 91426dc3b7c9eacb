// Stand-in for the AnyThink ad SDK, which is not served here: it serves no real ads. A placement
// with an id loads a blank ad from network 15; callbacks are posted on the main looper.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public class StubAd {
    public static final Handler main = new Handler(Looper.getMainLooper());

    public static ATAdInfo info(String placementId) {
        return new ATAdInfo(15, placementId + "-source");
    }

    public static AdError check(String placementId) {
        return placementId == null || placementId.isEmpty() ? new AdError("no placement id") : null;
    }
}
