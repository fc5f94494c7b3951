/*
 * Routes every screen change through the shared interstitial helper. When the helper exists, is
 * enabled and accepts this activity, it decides when the start runs; otherwise the screen opens at
 * once.
 */
package com.mivorio.dev649829.app717475;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen, giving the interstitial its chance first.
 */
public final class ContentNavigator {

    public static void open(final Activity activity, final Intent intent) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        };
        InterstitialHelperBase helper = AdManager.interstitialHelper;
        if (helper != null && helper.enabled && helper.canShowFrom(activity)) {
            helper.showInterstitial(start);
        } else {
            start.run();
        }
    }
}
