/*
 * Custom View that draws five stars in a row. Each star is built into one reused Path, painted
 * grey, then painted amber through a clip rectangle whose width is that star's share of the
 * rating. onMeasure asks for 16dp per star plus padding, and onDraw fits the stars to whatever
 * size is granted, centring each in its fifth of the width.
 */
package com.tordaLix.user.Helpers.RatingBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** Shows a rating out of five as five stars, filled (partly, for fractions) up to the rating. */
public class SimpleRatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int DEFAULT_STAR_SIZE_DP = 16;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Always between 0 and 5, because setRating clamps it.
     */
    private float rating;

    public SimpleRatingBar(Context context) {
        super(context);
        init();
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Opaque ARGB colours: amber for filled stars and light grey for empty ones.
        filledPaint.setColor(0xFFFFC107);
        emptyPaint.setColor(0xFFD6D6D6);
    }

    public void setRating(float rating) {
        // For example, 7 becomes 5 and -1 becomes 0; invalidate schedules a redraw.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2, 16dp is 32px, so the desired size is 160 by 32 plus padding. resolveSize
        // lets the parent's measure spec cap or override these values.
        int star = Math.round(DEFAULT_STAR_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(star * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each star is a square sized to the smaller of the height and a fifth of the width, so
        // stars never overlap. For example, a 200 by 30 content area gives size 30.
        float size = Math.min(height, width / STAR_COUNT);
        // A zero or negative content area draws nothing.
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (height - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Each star is centred in a slot width/5 wide. With width 200 and size 30, the slot is
            // 40, so star 2 starts at left padding + 80 + 5.
            float left = getPaddingLeft() + i * (width / STAR_COUNT) + (width / STAR_COUNT - size) / 2;
            buildStar(left + size / 2, top + size / 2, size / 2);
            canvas.drawPath(starPath, emptyPaint);
            // With a rating of 3.5, stars 0 to 2 get fill 1, star 3 gets 0.5, and star 4 gets 0
            // and stays grey.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                // The clip keeps the amber to the left fraction of the star. save/restore stops
                // this clip from carrying over to the next star.
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, filledPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star centred on (cx, cy) with the given outer radius, point up. */
    private void buildStar(float cx, float cy, float radius) {
        // The inner vertices sit at 40% of the outer radius.
        float inner = radius * 0.4f;
        starPath.reset();
        for (int p = 0; p < 10; p++) {
            // Ten vertices 36° apart, alternating between outer and inner radius. The first is at
            // -90°, which points straight up because canvas y grows downward.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? radius : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
