/*
 * Checks how WaterAdapter puts watermarks on ViewPager pages built from solid-colour photos. A
 * watermark is composed on the page shown, not on its neighbour. A page created later shows its
 * own photo. Watermark 5 changes a pixel of the photo. Pages are found by their left edge, because
 * the pager's child order need not follow page order.
 */
package com.welrozo.joggers.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterAdapterTest {

    /**
     * A 360 by 360 bitmap filled with one colour, so any single pixel tells which photo it is.
     */
    private static Bitmap photo(int color) {
        Bitmap b = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * Attaching the pager to an activity and idling the main looper lets it measure, lay out and
     * create its first pages before the test reads them.
     */
    private static ViewPager pagerOn(WaterAdapter adapter) {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(adapter);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    /** The bitmap shown by the view of the given page (page n is laid out n pager widths along). */
    private static Bitmap shown(ViewPager pager, int page) {
        // Fails if the page has no view yet. It expects each child to be an ImageView holding a
        // BitmapDrawable.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                return ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap();
            }
        }
        throw new AssertionError("no view for page " + page);
    }

    @Test
    public void aWatermarkPickedIsComposedOnTheVisiblePageNotItsNeighbour() {
        Bitmap red = photo(Color.RED);
        WaterAdapter adapter = new WaterAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(new ArrayList<Bitmap>(Arrays.asList(red, photo(Color.GREEN), photo(Color.BLUE))));
        ViewPager pager = pagerOn(adapter);

        // Picking watermark 3 while page 0 is current must give page 0 a new bitmap. That bitmap
        // must still be red at (5, 180), the left edge halfway down.
        adapter.setWaterIndex(3);
        assertNotSame(red, shown(pager, 0));
        assertEquals(Color.RED, shown(pager, 0).getPixel(5, 180));
    }

    @Test
    public void aPageCreatedAfterTheWatermarkIsPickedShowsItsOwnPhoto() {
        WaterAdapter adapter = new WaterAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(new ArrayList<Bitmap>(Arrays.asList(photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE))));
        ViewPager pager = pagerOn(adapter);
        // The watermark is picked before moving on, so page 2 is created afterwards when page 1
        // becomes current.
        adapter.setWaterIndex(0);

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 2 must show its own blue photo, and page 0 must stay red.
        assertEquals(Color.BLUE, shown(pager, 2).getPixel(5, 180));
        assertEquals(Color.RED, shown(pager, 0).getPixel(5, 180));
    }

    @Test
    public void watermarkFiveIsDrawnOnThePhoto() {
        Bitmap green = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        WaterAdapter adapter = new WaterAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(new ArrayList<Bitmap>(Arrays.asList(green)));
        ViewPager pager = pagerOn(adapter);

        adapter.setWaterIndex(5);
        // (360, 504) is the middle column of the 720 photo, 70 percent of the way down. After
        // watermark 5 that pixel must no longer be green.
        assertNotEquals(Color.GREEN, shown(pager, 0).getPixel(360, 504));
    }
}
