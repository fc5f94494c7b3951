/*
 * Answers from WallpaperManager according to the API level. It reads the application context, so
 * MivorioApplication must have been created first.
 */
package com.mivorio.dev649829.app717475;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows this app to do.
 */
public final class DeviceCapabilities {

    /**
     * True when the device takes no wallpaper from apps.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N, a device policy may forbid setting a wallpaper even where one is supported.
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !manager.isWallpaperSupported();
        }
        // Below M there is nothing to ask, so wallpaper is taken as allowed.
        return false;
    }
}
