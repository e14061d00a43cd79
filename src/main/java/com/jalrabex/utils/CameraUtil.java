/*
 * Builds the intents for shooting a photo into a fixed picture file and for picking an image from
 * the gallery.
 */
package com.jalrabex.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/** The camera writes the post photo to one file, which the caller reads back by getRealFilePath. */
public class CameraUtil {

    public static String getRealFilePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file name is fixed, so each shot replaces the previous one at the same path.
        dir.mkdirs();
        return new File(dir, "post_camera.jpg").getAbsolutePath();
    }

    public static Intent getCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getRealFilePath())));
        return intent;
    }

    public static Intent getAlbumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks from the shared images collection and allows any image type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }
}
