// Stand-in for the bither native JPEG compressor: writes the bitmap as a JPEG through Bitmap.compress.
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    public static void compressBitmap(Bitmap bitmap, int quality, String path, boolean optimize) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
