/*
 * Empties the banner container and hides it with GONE, so it takes no layout space; the activity
 * and placement arguments have no effect on the result.
 */
package com.JalteTix.bk1design;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service: there is no ad network here, so the banner layout is left empty
 * and hidden.
 */
public final class AdBannerHelper {
    private AdBannerHelper() {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.AdPlacements placement) {
        // A null layout is skipped.
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }
}
