package com.tordaLix.user.Helpers;

import android.util.Log;

/** Debug logging. */
public class Logger {
    private static final String TAG = "TordaLix";

    public static void printDebug(String message) {
        // Log.d rejects a null message (callers pass exception messages, which may be null).
        Log.d(TAG, String.valueOf(message));
    }
}
