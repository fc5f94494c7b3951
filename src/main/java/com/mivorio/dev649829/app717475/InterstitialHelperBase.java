/*
 * Base for interstitial helpers: subclasses supply tryShow, getAdState and the loading hooks, and
 * this class decides when the caller's action runs relative to the ad. showInterstitial stores the
 * action and, depending on the ad state, runs it before showing, after showing, or only when the
 * subclass later calls onAdFailed or onAdFinished. Each of those paths reports to
 * AdManager.onInterstitialDone. The action is cleared after it runs, so it runs at most once per
 * call. A nested receiver stores the broadcast's audio item when playback pauses while
 * awaitingAudio is set.
 */
package com.mivorio.dev649829.app717475;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static AudioItem pendingAudio;
    static boolean awaitingAudio = false;
    static AudioServiceReceiver audioReceiver;
    static Context appContext = null;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Returns tryShow's result. When tryShow returns false, the action runs immediately, so the
     * caller's flow never waits on an ad that did not show.
     */
    public final boolean showInterstitial(Runnable actionToPerform) {
        pendingAction = actionToPerform;
        if (getAdState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdManager.onInterstitialDone();
        }
        boolean isActing = tryShow();
        if (!isActing || getAdState() == AdState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdManager.onInterstitialDone();
        }
        return isActing;
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateName = intent.getStringExtra("");
                switch (AudioEvents.PlaybackState.valueOf(stateName)) {
                    case Paused:
                        if (awaitingAudio) {
                            pendingAudio = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;
                }
            }
        }
    }

    protected abstract boolean canShowFrom(Activity activity);
    protected abstract int getAdState();
    protected abstract boolean isAdAvailable();
    protected abstract void loadAd();
    protected void onAdShown() { }
    protected abstract boolean tryShow();

    protected final void onAdFailed() {
        if (getAdState() == AdState.RUN_ON_FAILURE || getAdState() == AdState.RUN_ON_FAILURE_OR_FINISH) {
            runPendingAction();
        }
        AdManager.onInterstitialDone();
    }
    protected final void onAdFinished() {
        if (getAdState() == AdState.RUN_ON_FAILURE_OR_FINISH) {
            runPendingAction();
        }
        AdManager.onInterstitialDone();
    }

    boolean enabled = true;
    private Runnable pendingAction;
}
