/* Stand-in for ExoPlayer 2.8's DataSource (that API is not served): only its factory type. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
