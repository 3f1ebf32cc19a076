/* Stand-in for ExoPlayer 2.8's MediaSource (that API is not served): what a player prepares. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
