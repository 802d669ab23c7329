/*
 * Answers device capability questions through WallpaperManager, and runs each check only on API
 * levels where its method exists.
 */
package com.JalteTix.bk1design;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class Capabilities {
    private Capabilities() {
    }

    /**
     * True when the device has no wallpaper or this app may not set one.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // API 24 adds the per-user policy check and API 23 adds the device support check; below
        // API 23 both are skipped and wallpaper counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported();
    }
}
