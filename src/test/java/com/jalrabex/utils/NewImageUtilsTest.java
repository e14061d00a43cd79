/*
 * Saves a 40 by 40 bitmap with NewImageUtils and checks the file lands directly in external
 * storage and is not empty.
 */
package com.jalrabex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewImageUtilsTest {

    @Test
    public void aSavedImageIsWrittenToExternalStorageNotTheFilesystemRoot() {
        // saveImage returns the saved file's path.
        File saved = new File(NewImageUtils.saveImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }
}
