/* Stand-in for ExoPlayer 2.8's VideoRendererEventListener (that API is not served): a player that renders nothing calls none of it. */
package com.google.android.exoplayer2.video;

/**
 * Empty here, unlike ExoPlayer's interface, which declares video event callbacks.
 */
public interface VideoRendererEventListener {
}
