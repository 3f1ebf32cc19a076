/* Stand-in for ExoPlayer 2.8's DefaultDataSourceFactory (that API is not served): the player stand-in
 * opens no data sources, so this only takes what the project hands it. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * Ignores all arguments, unlike ExoPlayer.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {}

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {}
}
