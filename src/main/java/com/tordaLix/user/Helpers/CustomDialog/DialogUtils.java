/*
 * Wraps AlertDialog.Builder to make a titled message dialog with a negative and a positive button,
 * each of which forwards its click to one DialogListener method. The dialog is returned unshown,
 * so the caller must call show() on it.
 */
package com.tordaLix.user.Helpers.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Builds the app's simple two-button message dialogs. */
public class DialogUtils {

    /**
     * Each button click calls exactly one of these methods.
     */
    public interface DialogListener {
        void onPositiveButton();

        void onNegativeButton();
    }

    /** An AlertDialog (not yet shown) whose buttons call the listener. */
    public static Dialog createDialogMessage(Context context, String title, String message, String negativeText,
                                             String positiveText, boolean cancelable, final DialogListener listener) {
        // listener must not be null, because both click handlers call it directly. AlertDialog
        // dismisses itself after a button's handler returns, so listeners need not dismiss it.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeButton();
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveButton();
                    }
                })
                .create();
    }
}
