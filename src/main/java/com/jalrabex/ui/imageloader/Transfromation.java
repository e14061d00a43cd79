/*
 * Bitmap transform to a target size, with a key that identifies it.
 */
package com.jalrabex.ui.imageloader;

import android.graphics.Bitmap;

public interface Transfromation {

    Bitmap transform(Bitmap source, int targetWidth, int targetHeight);

    String getKey();
}
