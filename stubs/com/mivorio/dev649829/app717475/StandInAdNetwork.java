/*
 * Stand-in for the ad network, which is not rebuilt here: its banner is a plain strip labelled as
 * an ad that loads nothing, and its interstitial never has an ad, so every action runs at once.
 */
package com.mivorio.dev649829.app717475;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class StandInAdNetwork {

    public static class BannerView extends TextView {
        public BannerView(Context context, String placement) {
            super(context);
            setText("Ad (" + placement + ")");
            setGravity(Gravity.CENTER);
            setTextColor(Color.WHITE);
            setBackgroundColor(Color.DKGRAY);
            setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        }
    }

    public static class Interstitial extends InterstitialHelperBase {
        @Override
        protected boolean canShowFrom(Activity activity) {
            return true;
        }

        @Override
        protected int getAdState() {
            return AdState.RUN_AFTER_SHOW;
        }

        @Override
        protected boolean isAdAvailable() {
            return false;
        }

        @Override
        protected void loadAd() {
        }

        @Override
        protected boolean tryShow() {
            return false;
        }
    }
}
