/*
 * Holds the placement enum that screens pass to AdBannerHelper.loadBanner.
 */
package com.JalteTix.bk1design;

/**
 * Where a banner goes.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum AdPlacements {
        CONTENT
    }
}
