/*
 * The four methods map to Log's info, debug, warning and error levels.
 */
package utils;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under one tag.
 */
public final class Logger {
    private static final String TAG = "FaceSDK";

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }

    public void error(Throwable throwable) {
        // String.valueOf turns a null message into the text null, so a throwable without one still
        // logs with its stack trace.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
