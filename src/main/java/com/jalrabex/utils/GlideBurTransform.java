package com.jalrabex.utils;

import android.graphics.Bitmap;

import com.jalrabex.ui.imageloader.Transfromation;

/** Blurs the loaded image by the given radius; the key tells the image and the radius apart in the cache. */
public class GlideBurTransform implements Transfromation {

    private final String key;
    private final int radius;

    public GlideBurTransform(String key, int radius) {
        this.key = key;
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source, int targetWidth, int targetHeight) {
        return ImageUtil.getBurBitmap(null, source, radius);
    }

    @Override
    public String getKey() {
        return "blur:" + radius + ":" + key;
    }
}
