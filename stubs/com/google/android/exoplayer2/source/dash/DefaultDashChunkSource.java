/* Stand-in for ExoPlayer 2.8's DefaultDashChunkSource (that API is not served): only its factory, which the media
 * source's factory takes. */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {
    private DefaultDashChunkSource() {}

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {}
    }
}
