/*
 * Sends every screen start through one static call, which passes the intent straight to the
 * activity's own startActivity.
 */
package com.JalteTix.bk1design;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that one screen opens.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
