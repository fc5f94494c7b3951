/*
 * The receiver compares an event's state extra with Paused's name.
 */
package com.mivorio.dev649829.app717475;

/**
 * The audio events AudioServiceReceiver reads.
 */
public final class AudioEvents {
    public enum PlaybackState {
        Paused
    }
}
