/*
 * Two checks on PageAdapter, with native graphics so bitmaps hold real pixels. Choosing watermark
 * 1 again after 2 must still leave share_iv with a drawable. Binding page 1 must not change the
 * photo that page 0's view shows.
 */
package com.welrozo.joggers.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrozo.joggers.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageAdapterTest {

    @Test
    public void theRouteWatermarkChosenAgainAfterAnotherStillDraws() {
        PageAdapter adapter = new PageAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888)));
        // Route info and a 200 by 120 map line are set before any watermark is chosen.
        adapter.setInfo("5.20公里", "", "", "", "300大卡", 0);
        adapter.setMapLine(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888));
        // Choosing watermarks in the order 1, 2, 1 returns to a watermark picked before.
        adapter.setWaterIndex(1);
        adapter.setWaterIndex(2);
        adapter.setWaterIndex(1);

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Views are built straight from getView with a bare ListView as parent, without any layout
        // pass.
        ImageView shown = (ImageView) adapter.getView(0, null, list).findViewById(R.id.share_iv);
        assertNotNull(shown.getDrawable());
    }

    @Test
    public void aPageBoundEarlierStillShowsItsOwnPhotoAfterTheNextPageIsBound() {
        Bitmap red = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        PageAdapter adapter = new PageAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(red, blue));
        adapter.setWaterIndex(2);

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        ImageView first = (ImageView) adapter.getView(0, null, list).findViewById(R.id.share_iv);
        // The first view is kept, and page 1 is bound without a view to reuse.
        adapter.getView(1, null, list);
        // Pixel (5, 360) is at the left edge, halfway down the 720-high photo, and must still be
        // red.
        assertEquals(Color.RED, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(5, 360));
    }
}
