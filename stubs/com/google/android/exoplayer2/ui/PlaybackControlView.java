/* Stand-in for ExoPlayer 2.8's PlaybackControlView (that API is not served): only its visibility
 * listener. */
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    private PlaybackControlView() {}

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
