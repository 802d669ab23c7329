/*
 * Finds this app's own live wallpaper service through the package manager and opens the system
 * preview for it. isEnabled and launch share findOwnWallpaperService, so callers check isEnabled
 * before launch. isChooserPreferred only reports whether the system chooser activity resolves.
 */
package com.JalteTix.bk1design;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.service.wallpaper.WallpaperService;

import java.util.List;

/**
 * The live-wallpaper side of set as wallpaper.
 */
public final class LiveWallpaperHelper {
    private LiveWallpaperHelper() {
    }

    /**
     * Whether the system has the live-wallpaper picker (API 7 and up), which also takes set-as
     * requests.
     */
    public static boolean isChooserPreferred() {
        // The API check comes first and short-circuits, so the chooser intent is never resolved on
        // older systems.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1 && AndromoApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 0) != null;
    }

    /**
     * Whether this app has a live wallpaper of its own.
     */
    public static boolean isEnabled() {
        return findOwnWallpaperService() != null;
    }

    /**
     * Opens the system's preview of this app's live wallpaper.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component is null when the app declares no wallpaper service, so this relies on
        // isEnabled having returned true.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, findOwnWallpaperService());
        activity.startActivity(intent);
    }

    private static ComponentName findOwnWallpaperService() {
        Context context = AndromoApplication.getInstance();
        // setPackage limits the query to services this app declares, leaving out other installed
        // wallpapers.
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        // When several services are declared, the first one the package manager returns is used.
        ServiceInfo service = services.get(0).serviceInfo;
        return new ComponentName(service.packageName, service.name);
    }
}
