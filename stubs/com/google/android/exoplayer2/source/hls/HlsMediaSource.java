/* Stand-in for ExoPlayer 2.8's HlsMediaSource (that API is not served): a source that holds its URI. Loading
 * and demuxing the stream is a renderer's work and is not rebuilt. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {
    private final Uri uri;

    private HlsMediaSource(Uri uri) {
        this.uri = uri;
    }

    public static final class Factory {
        /**
         * Ignores the data source factory.
         */
        public Factory(DataSource.Factory dataSourceFactory) {}

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
