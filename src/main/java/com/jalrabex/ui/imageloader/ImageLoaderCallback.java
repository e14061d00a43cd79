/*
 * Listener for an image load's progress, its result as bitmap and file, or its failure.
 */
package com.jalrabex.ui.imageloader;

import android.graphics.Bitmap;

import java.io.File;

public interface ImageLoaderCallback {
    void onProgressChanged(double currentSize, double totalSize);
    void onSuccess(String url, Bitmap bitmap, File file);
    void onFailue(Throwable exception);
}
