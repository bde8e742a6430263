/*
 * Places a fixed set of identical circles centred behind the layout's children. One animator set
 * makes each circle repeatedly grow and fade, each starting a fixed delay after the one before.
 * Every constructor calls init(), which builds all the views and animators. The circles stay
 * hidden until startRippleAnimation() shows them and starts the set.
 */
package com.tordaLix.user.Helpers.RippleBackground;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout behind whose children circles grow and fade out from the centre, one after the
 * other, once startRippleAnimation() is called (the "searching for a provider" effect).
 */
public class RippleBackground extends RelativeLayout {
    /**
     * With 4 ripples over 3000 ms, the delay between them is 750 ms. Ripple i starts at 0, 750,
     * 1500 or 2250 ms.
     */
    private static final int RIPPLE_COUNT = 4;
    private static final int DURATION_MS = 3000;
    /**
     * The final scale factor: a 64 dp circle grows to 384 dp before it fades out.
     */
    private static final float SCALE = 6f;
    private static final int RADIUS_DP = 32;

    private final List<View> rippleViews = new ArrayList<>();
    /**
     * Built once in init(). Because its animators repeat forever, it keeps running once started.
     */
    private AnimatorSet animatorSet;

    public RippleBackground(Context context) {
        super(context);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The diameter is converted from dp to pixels. For example, density 2 gives 2 × 32 × 2 =
        // 128 px.
        int diameter = Math.round(2 * RADIUS_DP * getResources().getDisplayMetrics().density);
        // One Paint object is shared by every circle, so changing it affects them all.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x663F51B5);
        List<Animator> animators = new ArrayList<>();
        int delay = DURATION_MS / RIPPLE_COUNT;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView rippleView = new RippleView(getContext(), paint);
            LayoutParams params = new LayoutParams(diameter, diameter);
            // Centring every circle makes them all grow from the same midpoint.
            params.addRule(CENTER_IN_PARENT, TRUE);
            // Added before the layout's own children, so the ripples are drawn behind them.
            addView(rippleView, i, params);
            // Hidden here because, at scale 1 and alpha 1, the circles would otherwise show as
            // still dots before the animation starts.
            rippleView.setVisibility(INVISIBLE);
            rippleViews.add(rippleView);
            animators.add(rippleAnimator(rippleView, "scaleX", 1f, SCALE, i * delay));
            animators.add(rippleAnimator(rippleView, "scaleY", 1f, SCALE, i * delay));
            animators.add(rippleAnimator(rippleView, "alpha", 1f, 0f, i * delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // All animators start together, and the stagger comes only from each one's own start
        // delay.
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator rippleAnimator(View view, String property, float from, float to, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        // The start delay applies only before the first run, so the stagger is kept across every
        // repeat.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(startDelay);
        animator.setDuration(DURATION_MS);
        return animator;
    }

    public void startRippleAnimation() {
        // Calling this again while the set runs does nothing, so the ripples are not restarted out
        // of step.
        if (!animatorSet.isRunning()) {
            for (View rippleView : rippleViews) {
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
        }
    }

    /** One filled circle the size of the view. */
    private static class RippleView extends View {
        private final Paint paint;

        RippleView(Context context, Paint paint) {
            super(context);
            this.paint = paint;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Takes half the smaller side, so the circle fits inside the view even if its width
            // and height differ.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
