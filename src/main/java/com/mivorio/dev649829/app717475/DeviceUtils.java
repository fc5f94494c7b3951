/*
 * Static helpers that read display metrics and a resource flag from the passed context's
 * resources, so resource qualifiers apply.
 */
package com.mivorio.dev649829.app717475;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display facts for the grid's column count.
 */
public final class DeviceUtils {

    /**
     * The display's shorter side in pixels, its width in portrait, so a landscape grid keeps
     * portrait's column width.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080x1920 gives 1080 in either orientation, and the test's 2000x1200
        // landscape gives 1200.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean hasAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }
}
