/* Stand-in for ExoPlayer 2.8's ExoPlaybackException (that API is not served): an error and where it came from. */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * Skips ExoPlayer's TYPE_SOURCE check.
     */
    public Exception getSourceException() {
        return (Exception) getCause();
    }
}
