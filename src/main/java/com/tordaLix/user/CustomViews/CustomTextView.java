package com.tordaLix.user.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.tordaLix.user.R;

/** A TextView drawn in the app font (the asset named by R.string.App_Font). */
public class CustomTextView extends AppCompatTextView {
    private static Typeface appFont;

    public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setTypeface(getAppFont(getContext()), getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
        }
    }

    /** The app font, loaded once and shared by the custom views of this package. */
    static synchronized Typeface getAppFont(Context context) {
        if (appFont == null) {
            appFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.App_Font));
        }
        return appFont;
    }
}
