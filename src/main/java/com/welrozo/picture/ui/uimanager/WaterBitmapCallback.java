/*
 * Declares, as abstract operations only, what a picture-editing screen must add to
 * ActivityUIManager: cropping the bitmap, reading and applying the image matrix, loading the image
 * and blurred background, and selecting or refreshing watermark, run-data and filter items by
 * position. A concrete subclass holds all the state. getImageMatrixValues returns the same float
 * array type that applyMatrixValues accepts.
 */
package com.welrozo.picture.ui.uimanager;

import android.graphics.Bitmap;

import com.jalrabex.ui.uimanager.ActivityUIManager;

/**
 * The picture editor's screen, driven by PictureEditController and fed by WaterMarkLoader.
 */
public abstract class WaterBitmapCallback extends ActivityUIManager {

    public abstract Bitmap cropBitmap();

    public abstract float[] getImageMatrixValues();

    public abstract void showShareDialog();

    public abstract void loadBlurBackground();

    public abstract void applyMatrixValues(float[] targetMatrixValues);

    public abstract void loadImage();

    public abstract void setWaterMaker(Bitmap bitmap);

    public abstract void selectWaterMaker(int position);

    public abstract void notifyWaterMakerChanged(int position);

    public abstract void showWaterMakerTab();

    public abstract void showRunData();

    public abstract void notifyRunDataChanged(int position);

    public abstract void showRunDataTab();

    public abstract void selectFilter(int position);

    public abstract void addMapLine();

    public abstract void showFilterTab();

    public abstract void updateScaleType();

    public abstract void updateInverseColor();

    public abstract void updateRotation();

    public abstract void updateSureButton();
}
