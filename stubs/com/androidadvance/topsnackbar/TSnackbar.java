// Stand-in for TSnackbar (topsnackbar, not served here): a short message bar shown at the top of the screen. It is
// added at the top of the nearest CoordinatorLayout or content FrameLayout above the given view and removed again
// when its time is up.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final long SHORT_DURATION_MS = 1500;
    private static final long LONG_DURATION_MS = 2750;

    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final Button actionView;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = this::dismiss;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view = new SnackbarLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setBackgroundColor(0xff323232);
        view.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(context);
        messageView.setId(R.id.snackbar_text);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(text);
        view.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        actionView = new Button(context);
        actionView.setVisibility(View.GONE);
        view.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            view.setLayoutParams(params);
        } else {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    /** duration: LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE or a time in milliseconds. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new TSnackbar(parent, text, duration);
    }

    /** The nearest CoordinatorLayout or window content frame, else the outermost FrameLayout, from view upwards. */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            ViewParent next = view.getParent();
            view = next instanceof View ? (View) next : null;
        }
        return fallback;
    }

    /**
     * This stub has no setAction, so the action button stays GONE and this colour is never seen;
     * in the library, setAction makes the button visible.
     */
    public TSnackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    /** The bar itself; its text view has the id R.id.snackbar_text. */
    public View getView() {
        return view;
    }

    /** A width of 0 or less means no limit. */
    public TSnackbar setMaxWidth(int maxWidth) {
        view.maxWidth = maxWidth;
        return this;
    }

    /**
     * The bar is added and later removed at once, with no slide-in or slide-out animation, whereas
     * the library animates it in from the top and out again.
     */
    public void show() {
        if (view.getParent() == null) {
            parent.addView(view);
        }
        view.bringToFront();
        handler.removeCallbacks(hide);
        if (duration != LENGTH_INDEFINITE) {
            long millis = duration == LENGTH_SHORT ? SHORT_DURATION_MS
                    : duration == LENGTH_LONG ? LONG_DURATION_MS : duration;
            handler.postDelayed(hide, millis);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(hide);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The bar's layout, which keeps to a maximum width when one is set. */
    private static final class SnackbarLayout extends LinearLayout {
        int maxWidth;

        SnackbarLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
