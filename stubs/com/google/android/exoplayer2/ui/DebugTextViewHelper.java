/* Stand-in for ExoPlayer 2.8's DebugTextViewHelper (that API is not served): only a field's type. */
package com.google.android.exoplayer2.ui;

public final class DebugTextViewHelper {
    private DebugTextViewHelper() {}
}
