/* Stand-in for ExoPlayer 2.8's DefaultTrackSelector (that API is not served): a player that renders
 * nothing has no tracks to select. */
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    /**
     * Ignores the factory.
     */
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {}
}
