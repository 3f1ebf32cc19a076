/* Stand-in for ExoPlayer 2.8's SimpleExoPlayer (that API is not served). Decoding and playing audio is
 * a renderer's work and is not rebuilt: this player keeps its source and its play-when-ready flag, and
 * reports each change of its state to its listeners. It renders nothing, so the audio, video and
 * metadata listeners get no calls. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        // Stays BUFFERING; never reaches READY as ExoPlayer does.
        setState(playWhenReady, STATE_BUFFERING);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            setState(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void release() {
        mediaSource = null;
        setState(playWhenReady, STATE_IDLE);
    }

    /**
     * Ignores the listener; ExoPlayer forwards renderer events to it.
     */
    public void setAudioDebugListener(AudioRendererEventListener listener) {}

    public void setVideoDebugListener(VideoRendererEventListener listener) {}

    public void setMetadataOutput(MetadataOutput output) {}

    private void setState(boolean playWhenReady, int playbackState) {
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
