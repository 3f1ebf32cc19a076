/* Stand-in for ExoPlayer 2.8's BehindLiveWindowException (that API is not served). */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
