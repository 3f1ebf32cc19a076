/*
 * Turns each player state change into a verbose log line under the tag EventLogger;
 * onPlayerStateChanged is the only listener method given a body here.
 */
package com.ixnovik.kduo.helpers;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Logs what the player reports.
 */
public final class EventLogger implements Player.EventListener, AudioRendererEventListener,
        VideoRendererEventListener, MetadataOutput {

    /**
     * getSimpleName yields "EventLogger", the tag the tests look up.
     */
    private static final String LOG_TAG = EventLogger.class.getSimpleName();

    private final DefaultTrackSelector mTrackSelector;

    public EventLogger(DefaultTrackSelector trackSelector) {
        mTrackSelector = trackSelector;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // With play-when-ready true and STATE_IDLE this logs "state [true, IDLE]".
        LogHelper.v(LOG_TAG, "state [" + playWhenReady + ", " + getStateString(playbackState) + "]");
    }

    /**
     * Names the four Player states; any other int gives "?".
     */
    private static String getStateString(int state) {
        switch (state) {
            case Player.STATE_IDLE: return "IDLE";
            case Player.STATE_BUFFERING: return "BUFFERING";
            case Player.STATE_READY: return "READY";
            case Player.STATE_ENDED: return "ENDED";
            default: return "?";
        }
    }
}
