/*
 * Reports the current orientation constant, so the result changes whenever the configuration
 * rotates.
 */
package com.JalteTix.bk1design;

import android.app.Activity;

/**
 * The mode an index is laid out in: the activity's current orientation.
 */
public final class ViewModeResolver {
    private ViewModeResolver() {
    }

    public static int resolve(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
