/*
 * Looks the activity up by its component in the package manager and reads the theme resource from
 * its info.
 */
package com.mivorio.dev649829.app717475;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Finds the theme an activity runs under.
 */
public final class ThemeResolver {

    /**
     * The activity's theme resource id, the application's when the activity names none; 0 when
     * the activity is unknown to the package manager.
     */
    public static int resolve(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the component is not declared; returning 0 makes ThemeChecker report no
            // match.
            return 0;
        }
    }
}
