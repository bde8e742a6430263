/*
 * Provides a base activity with one app-wide progress dialog, screen-size helpers in
 * density-independent pixels, and a span that applies a given typeface. The dialog and its hide
 * timer live in static fields, so every caller shares one instance. Show cancels any pending hide
 * and builds the dialog only if none exists. Hide schedules a delayed dismissal that also clears
 * the field. onDestroy schedules that dismissal when the dialog was built on the activity being
 * destroyed.
 */
package com.tordaLix.user.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.tordaLix.user.Helpers.Localizationactivity.ui.LocalizationActivity;
import com.tordaLix.user.R;

public class BaseActivity extends LocalizationActivity {

    /**
     * Built from the context of the first caller after the field was last cleared, and kept until
     * the hide timer's finish sets it back to null.
     */
    private static Dialog progressDialog;
    private static AlertDialog singleButtonDialog;
    /**
     * At most one pending dismissal exists at a time, because both show and hide cancel the
     * previous timer before acting.
     */
    private static CountDownTimer hideTimer;


    public static void showProgressDialog(Context context) {
        try {
            // A dismissal still pending from an earlier hide would close this new operation's dialog.
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            // An existing dialog is reused even when a different context calls, so the progress
            // layout is inflated only once per dialog instance.
            if (progressDialog == null) {
                progressDialog = new Dialog(context, R.style.AppTheme_ProgressIndicator);
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View customView = layoutInflater.inflate(R.layout.layout_progressbar_view, null);
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.colorprogresstransparent);
                progressDialog.setContentView(customView);
            }
            // Any exception while building or showing is printed and swallowed, so callers never
            // see a failure here.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideProgressDialog() {

        // Dismissal happens 600 ms later, not at once, and the 100 ms ticks do nothing. A show
        // called within that window cancels it and keeps the same dialog; a second hide restarts it.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new CountDownTimer(600, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        hideTimer.start();

    }


    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared dialog after the delay, only if this activity showed it.
        if (progressDialog != null && ((ContextWrapper) progressDialog.getContext()).getBaseContext() == this) {
            hideProgressDialog();
        }
    }

    /**
     * Divides the raw pixel width by the display density and rounds it; for example, 1080 px at
     * density 2.625 gives 411.43, returned as 411.
     */
    public static int getScreenWidthInDPs(Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        return Math.round(displayMetrics.widthPixels / displayMetrics.density);
    }
    public static int getScreenHeightInDPs(Context context){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        return Math.round(displayMetrics.heightPixels / displayMetrics.density);

    }

    /**
     * Span that draws and measures text with a given typeface.
     */
    public static class CustomTFSpan extends TypefaceSpan {
        private Typeface typeface;

        public CustomTFSpan(Typeface typeface) {
            super("");
            this.typeface = typeface;
        }

        private static void applyTypeFace(Paint p, Typeface tf) {
            p.setTypeface(tf);
        }

        /**
         * Both the draw and measure paths set the same stored typeface, so the width used for
         * layout matches the glyphs that are drawn.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            applyTypeFace(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyTypeFace(paint, typeface);
        }
    }

}
