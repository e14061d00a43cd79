/*
 * Uses a caller-supplied bitmap, scaled to about 58 dp tall, as the SeekBar thumb, and in onDraw
 * paints that bitmap and a white bold label before the normal SeekBar drawing. onDraw reads
 * mImage, paint and text, so setIconBitmap and setmProgressText have to be called before the view
 * is first drawn.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.jalrabex.utils.HuRunUtils;

public class CustomSeekBar extends SeekBar {
    Paint paint;

    private Bitmap mImage;

    private String text;

    float scaleWidth;

    public void setIconBitmap(Bitmap b) {
        if (paint == null) {
            // The scale and text size are computed once, from the first bitmap. If convertDipOrPx
            // gives 116 for a 116-px-tall bitmap, the scale is 1.0 and the text size is 30; later
            // bitmaps reuse that scale.
            scaleWidth = ((float) HuRunUtils.convertDipOrPx(getContext(), 58))/b.getHeight();
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(30 * scaleWidth);
        }
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleWidth);
        mImage = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        setThumb(new BitmapDrawable(getResources(), mImage));
        setThumbOffset(0);
        invalidate();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmProgressText(String mProgressText) {
        this.text = mProgressText;
        invalidate();
    }

    public void drawBg(Canvas canvas) {
        canvas.drawBitmap(mImage, 0, 0, null);
    }

    public void drawText(Canvas canvas) {
        int x = canvas.getWidth() / 2;
        float len = paint.measureText(text);
        // The text is centred horizontally, and its baseline is half the canvas width plus 10, not
        // a value taken from the height.
        canvas.drawText(text, x - len / 2, x + 10, paint);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawBg(canvas);
        drawText(canvas);
        super.onDraw(canvas);

    }
}
