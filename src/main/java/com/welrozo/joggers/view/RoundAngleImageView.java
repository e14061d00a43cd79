/*
 * Clips the image's drawing to a rounded rectangle the size of the view, with corners of ROUND_DP
 * converted to pixels.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners (ROUND_DP each).
 */
public class RoundAngleImageView extends ImageView {
    private static final float ROUND_DP = 5;
    private final Path clip = new Path();
    private final float radius;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels, so at density 2 the radius is 10 px.
        radius = ROUND_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows size changes. The save and restore keep
        // the clip from affecting later drawing.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
