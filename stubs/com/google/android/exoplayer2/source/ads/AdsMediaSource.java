/* Stand-in for ExoPlayer 2.8's AdsMediaSource (that API is not served): only the factory type that it asks for sources. */
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

public final class AdsMediaSource {
    private AdsMediaSource() {}

    public interface MediaSourceFactory {
        MediaSource createMediaSource(Uri uri);

        int[] getSupportedTypes();
    }
}
