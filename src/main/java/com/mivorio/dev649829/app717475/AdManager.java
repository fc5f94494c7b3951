/*
 * Holds the one interstitial helper that all screens share, and adds banners to layouts.
 * setupBanner keeps no state, while onInterstitialDone refills the shared helper after each round.
 */
package com.mivorio.dev649829.app717475;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Joins the screens to the ad network: the banners and the program's interstitial helper.
 */
public final class AdManager {

    /**
     * Static and reassignable, so the tests can swap in their own helper and put the program's
     * back afterwards.
     */
    static InterstitialHelperBase interstitialHelper = new StandInAdNetwork.Interstitial();

    /**
     * Puts the network's banner for the placement into the layout.
     */
    public static void setupBanner(Activity activity, LinearLayout layout, AdConfig.AdSettings settings) {
        if (layout != null) {
            layout.addView(new StandInAdNetwork.BannerView(activity, settings.name()));
        }
    }

    /**
     * Ends an interstitial round; the helper loads the next ad when none is available.
     */
    static void onInterstitialDone() {
        // When a helper never reports an ad ready, every call here starts a load.
        if (!interstitialHelper.isAdAvailable()) {
            interstitialHelper.loadAd();
        }
    }
}
