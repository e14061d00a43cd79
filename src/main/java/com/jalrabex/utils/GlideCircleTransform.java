/*
 * Draws a centred circular crop, usable both as a Glide BitmapTransformation and through the app's
 * Transfromation interface. Outside Glide, the same drawing runs with a BitmapPoolAdapter as its
 * pool. Both caches key it by class name alone, since it takes no parameters.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalrabex.ui.imageloader.Transfromation;

/** Crops the image to the circle of its shorter side. */
public class GlideCircleTransform extends BitmapTransformation implements Transfromation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The square is cut from the centre, so a 400×300 image gives size 300, x 50 and y 0.
        // outWidth and outHeight play no part, so the result is always size×size.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling and a circle of radius size/2 centred in the square leave the corners
        // transparent.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }

    @Override
    public Bitmap transform(Bitmap source, int targetWidth, int targetHeight) {
        return transform(new BitmapPoolAdapter(), source, targetWidth, targetHeight);
    }

    @Override
    public String getKey() {
        return getId();
    }
}
