/*
 * Applies the shared app font from CustomTextView.getAppFont to a button while keeping whatever
 * style (bold, italic) the XML or theme already set.
 */
package com.tordaLix.user.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A Button drawn in the app font (the asset named by R.string.App_Font). */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        init();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this after super, so getTypeface() already reflects the declared
     * textStyle; the layout editor skips the asset load and falls back to NORMAL when no typeface
     * is set.
     */
    private void init() {
        if (!isInEditMode()) {
            setTypeface(CustomTextView.getAppFont(getContext()), getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
        }
    }
}
