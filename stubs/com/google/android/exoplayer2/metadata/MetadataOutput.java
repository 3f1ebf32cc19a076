/* Stand-in for ExoPlayer 2.8's MetadataOutput (that API is not served): a player that renders nothing calls none of it. */
package com.google.android.exoplayer2.metadata;

/**
 * No methods, unlike ExoPlayer's.
 */
public interface MetadataOutput {
}
