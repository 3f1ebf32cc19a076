/* Stand-in for ExoPlayer 2.8's DefaultSsChunkSource (that API is not served): only its factory, which the media
 * source's factory takes. */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {
    private DefaultSsChunkSource() {}

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {}
    }
}
