/* Stand-in for ExoPlayer 2.8's AudioRendererEventListener (that API is not served): a player that renders nothing calls none of it. */
package com.google.android.exoplayer2.audio;

/**
 * No methods, unlike ExoPlayer's.
 */
public interface AudioRendererEventListener {
}
