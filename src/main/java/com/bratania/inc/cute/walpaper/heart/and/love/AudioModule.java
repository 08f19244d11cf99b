/*
 * Holds only the PlaybackState enum; the private constructor blocks instances.
 */
package com.bratania.inc.cute.walpaper.heart.and.love;

public final class AudioModule {

    public enum PlaybackState {
        Preparing, Stopped, Playing, Paused
    }

    private AudioModule() {
    }

}
