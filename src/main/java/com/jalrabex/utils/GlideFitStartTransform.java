/*
 * A Glide transformation whose crop always starts at the top edge, identified in Glide's cache by
 * its class name.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Scales the image to the target width and keeps its top part when it is taller. */
public class GlideFitStartTransform extends BitmapTransformation {

    public GlideFitStartTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        float scale = (float) outWidth / source.getWidth();
        // A 1000×2000 source with outWidth 500 and outHeight 600 scales by 0.5 to 500×1000, and
        // the top 500×600 is kept. max(1) keeps the crop height positive.
        int height = Math.min(Math.round(source.getHeight() * scale), outHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(source, outWidth, Math.round(source.getHeight() * scale), true);
        return Bitmap.createBitmap(scaled, 0, 0, outWidth, Math.max(1, height));
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
