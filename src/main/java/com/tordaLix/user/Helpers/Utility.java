/*
 * Shows a short toast; call it on a thread with a Looper, normally the main thread.
 */
package com.tordaLix.user.Helpers;

import android.content.Context;
import android.widget.Toast;

/** Small UI helpers. */
public class Utility {

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
