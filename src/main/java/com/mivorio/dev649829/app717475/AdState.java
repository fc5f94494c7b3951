/*
 * Codes returned by a helper's getAdState; AdsAndGridTest pins the event order that each one
 * yields.
 */
package com.mivorio.dev649829.app717475;

/**
 * When an interstitial's pending action runs.
 */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_FAILURE = 2;
    public static final int RUN_ON_FAILURE_OR_FINISH = 3;
}
