/* Stand-in for ExoPlayer 2.8's DefaultBandwidthMeter (that API is not served): nothing is loaded, so
 * nothing is measured. */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
