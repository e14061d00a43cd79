/*
 * Starts camera, gallery and crop activities and keeps, in static fields, the paths and uris they
 * write to, so the calling activity can read them when the results arrive. A flow opens the camera
 * or the gallery first, which records the output width, and then crops the picture. The fields are
 * shared by every caller, and each call overwrites what the previous one left.
 */
package com.jalrabex.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picture taking and picking for the background screen: the camera (5001) writes to path, the album (5002) gives
 * its uri; the crop of a photo (5003) writes to path, the crop of an album picture (5004) to cropImageUri.
 */
public class ImageUtils {

    /**
     * Set by openCameraImage and reused by cropImage as the crop output, so the crop writes over
     * the camera photo.
     */
    public static String path;
    public static Uri imageUriFromCamera;
    public static Uri cropImageUri;
    /**
     * Crop width in pixels, set by either open call and read by cropIntent, so an open call must
     * come before a crop.
     */
    private static int outWidth;

    public static void openCameraImage(Activity activity, int width) {
        outWidth = width;
        File file = new File(FileUtils.getCahePath(activity), "camera_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        imageUriFromCamera = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to this file rather than returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        activity.startActivityForResult(intent, 5001);
    }

    public static void openLocalImage(Activity activity, int width) {
        outWidth = width;
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The chosen picture's uri comes back as the data of the result intent.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 5002);
    }

    public static void cropImage(Activity activity, Uri source) {
        // Needs path from openCameraImage; with path still null, new File(null) throws a
        // NullPointerException.
        activity.startActivityForResult(cropIntent(source, Uri.fromFile(new File(path))), 5003);
    }

    public static void cropImageLocal(Activity activity, Uri source) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "crop_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Creates an empty MediaStore entry whose content uri the crop fills in; insert can return
        // null.
        cropImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        activity.startActivityForResult(cropIntent(source, cropImageUri), 5004);
    }

    /** A crop of the screen's width at 3:2, written to output. */
    private static Intent cropIntent(Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        intent.putExtra("outputX", outWidth);
        // Two thirds of the width, matching 3:2: 1080 gives 720, and integer division makes 1000
        // give 666.
        intent.putExtra("outputY", outWidth * 2 / 3);
        intent.putExtra("scale", true);
        // The image is not returned in the result intent; it is read from output.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
