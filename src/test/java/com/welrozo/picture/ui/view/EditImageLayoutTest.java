/*
 * Checks that EditImageLayout's crop draws the watermark over the photo. A 360 px square view
 * holds a blue square bitmap, a red 100 by 50 mark is added with its border hidden, and pixels of
 * the cropped bitmap are sampled.
 */
package com.welrozo.picture.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EditImageLayoutTest {

    private static Bitmap filled(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 360);
        // Idling the main looper runs any tasks the layout posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCroppedPhotoCarriesTheWatermark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageLayout editImage = new EditImageLayout(activity);
        activity.setContentView(editImage, new ViewGroup.LayoutParams(360, 360));
        layout(editImage);
        editImage.getImageView().setImageBitmap(filled(360, 360, Color.BLUE));
        layout(editImage);

        editImage.setWaterMaker(filled(100, 50, Color.RED));
        editImage.hideWaterViewBord();
        layout(editImage);
        Bitmap result = editImage.crop();

        // The centre pixel must fall on the red mark, and the pixel at the same x, 5 px from the
        // top, must show the blue photo.
        int x = result.getWidth() / 2, y = result.getHeight() / 2;
        assertEquals(Color.RED, result.getPixel(x, y));
        assertEquals(Color.BLUE, result.getPixel(x, 5));
    }
}
