/*
 * Callers check isAvailable before start, since starting an intent that no activity resolves
 * throws ActivityNotFoundException.
 */
package com.mivorio.dev649829.app717475;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app answers the "set as" chooser; the copy saved to
 * Pictures can be chosen there.
 */
public final class FallbackWallpaperHelper {

    public static boolean isAvailable() {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Asks the package manager through the application context, so no activity is needed.
        return intent.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
