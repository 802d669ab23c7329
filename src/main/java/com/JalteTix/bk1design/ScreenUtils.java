/*
 * Reads the screen size bucket and the pixel width from the context's configuration and display
 * metrics.
 */
package com.JalteTix.bk1design;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size facts for ColumnGridLayoutManager.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        // Masks out the size bits; both large and xlarge pass, because xlarge's constant is the
        // higher one.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
