/*
 * Declares the ad placements; a banner is labelled with its placement's name.
 */
package com.mivorio.dev649829.app717475;

/**
 * The app's ad placements.
 */
public final class AdConfig {
    public enum AdSettings {
        CONTENT
    }
}
