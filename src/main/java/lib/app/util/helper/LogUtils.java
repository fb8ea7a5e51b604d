/*
 * Writes debug messages to logcat under one fixed tag.
 */
package lib.app.util.helper;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "EnglishReader";

    private LogUtils() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into "null".
        Log.d(TAG, String.valueOf(message));
    }
}
