// Stand-in for the resource ids of TSnackbar (topsnackbar, not served here): the bar's text view uses the app's own
// id snackbar_text, so the app finds it both as its R.id.snackbar_text and as this one.
package com.androidadvance.topsnackbar;

import android.view.View;

public final class R {
    private R() {
    }

    public static final class id {
        public static int snackbar_text = appId("snackbar_text");

        private id() {
        }

        private static int appId(String name) {
            try {
                return Class.forName("com.tordaLix.user.R$id").getField(name).getInt(null);
            } catch (ReflectiveOperationException e) {
                return View.generateViewId();
            }
        }
    }
}
