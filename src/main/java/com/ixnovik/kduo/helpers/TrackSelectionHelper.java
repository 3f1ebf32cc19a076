/*
 * Holds a track selector and an adaptive track selection factory, each set once by the constructor
 * and kept in a final field for the helper's lifetime.
 */
package com.ixnovik.kduo.helpers;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Keeps the player's track selector and its adaptive track selection factory.
 */
public final class TrackSelectionHelper {

    private final DefaultTrackSelector mSelector;
    private final AdaptiveTrackSelection.Factory mAdaptiveTrackSelectionFactory;

    public TrackSelectionHelper(DefaultTrackSelector selector, AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
        mSelector = selector;
        mAdaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
