// Stand-in for the AnyThink ad SDK, which is not served here: it serves no real ads.
package com.anythink.core.api;

public class AdError {
    private final String desc;

    public AdError(String desc) {
        this.desc = desc;
    }

    // the error's text
    public String printStackTrace() {
        return desc;
    }
}
