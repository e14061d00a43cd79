/*
 * While it runs, each onDraw draws three circles centred in the view. Each radius grows from 0 to
 * half the smaller side over a 2 s period while its alpha falls from 255 to 0. Each draw then asks
 * for another frame, so the animation keeps itself going until stop() clears the flag and the next
 * draw returns at once.
 */
package com.jalrabex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circles that grow from the centre and fade out while the view runs (start to stop).
 */
public class CircleWaveView extends View {
    private static final int WAVES = 3;
    private static final long PERIOD = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime;
    private boolean running;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#3bc3e8"));
    }

    public void start() {
        running = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < WAVES; i++) {
            // The waves are a third of a period apart, using long arithmetic: the offsets are 0,
            // 666 and 1333 ms. At elapsed 0 the progress values are 0, 0.333 and 0.666, and each
            // wave wraps to 0 after 2000 ms.
            float progress = ((elapsed + i * PERIOD / WAVES) % PERIOD) / (float) PERIOD;
            // Opacity falls as the wave grows. A progress of 0.75 gives alpha 63.
            paint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
        postInvalidateOnAnimation();
    }
}
