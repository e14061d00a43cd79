/*
 * Tests the shoe picker on the run tab and the list of the runner's shoes. One test picks a pair
 * and checks that it is stored and preselected again, then reads each pair's mileage in
 * MyshoesActivity. The other serves more than one page of shoes and checks that reaching the
 * bottom asks for page 2.
 */
package com.welrozo.joggers.running.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.R;
import com.welrozo.joggers.running.ui.activity.MyshoesActivity;
import com.welrozo.joggers.view.ShoeGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: the runner picks the shoes for the run on the run tab and sees each pair's distance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.welrozo.joggers.running.")
public class ShoesTest {

    private RunTab tab;

    @Before
    public void setUp() throws Exception {
        // the gallery tells its listener which pair is in the middle, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Cleared before the run tab opens, so no pair stored by an earlier test is preselected.
        MySharedPreferencesMgr.setString("gearId_key", "");
        tab = new RunTab("running");
    }

    @After
    public void tearDown() {
        // Cleared so the property does not carry into other test classes in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        tab.close();
    }

    @Test
    public void aPairChosenOnTheRunTabIsKeptAndMyShoesListsEachPairsDistance() throws Exception {
        assertEquals(View.VISIBLE, tab.view(R.id.btn_peisu_list).getVisibility());
        tab.click(R.id.btn_peisu_list);
        assertEquals(View.VISIBLE, tab.view(R.id.home_shoes_layout).getVisibility());
        // The shoes come from the backend, so this waits until the choosing panel shows rather
        // than the add panel.
        RunTab.await("the shoes from the backend", () -> tab.view(R.id.home_shoes_choose).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.view(R.id.home_shoes_add).getVisibility());
        Gallery gallery = (Gallery) ((ShoeGallery) tab.view(R.id.home_shoe_gallery)).getChildAt(0);
        // The no-pair entry comes first, then the two pairs, so position 2 below is the second
        // pair.
        assertEquals("no pair, then the two pairs", 3, gallery.getCount());
        gallery.setSelection(2);
        RunTab.idle(300);
        RunTab.png(tab.home, "run_tab_shoes");
        tab.click(R.id.home_shoes_ok);
        // Confirming stores the chosen pair's id, 302 for position 2, and closes the panel.
        assertEquals("302", MySharedPreferencesMgr.getString("gearId_key", ""));
        assertEquals(View.GONE, tab.view(R.id.home_shoes_layout).getVisibility());

        tab.click(R.id.btn_peisu_list);
        RunTab.await("the shoes again", () -> tab.view(R.id.home_shoes_choose).getVisibility() == View.VISIBLE);
        assertEquals("the chosen pair comes back selected", 2, gallery.getSelectedItemPosition());
        tab.click(R.id.home_shoes_mine);
        Intent mine = shadowOf(tab.home).getNextStartedActivity();
        assertEquals(MyshoesActivity.class.getName(), mine.getComponent().getClassName());
        MyshoesActivity shoes = Robolectric.buildActivity(MyshoesActivity.class, mine).setup().visible().get();
        ListView list = (ListView) shoes.findViewById(R.id.myshoes_xlistview);
        // More than two children must be laid out for the two rows read below.
        RunTab.await("my shoes from the backend", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 2);
        RunTab.png(shoes, "my_shoes");
        assertEquals("累计服役128.6KM", mileage(list, 0));
        assertEquals("累计服役42.3KM", mileage(list, 1));
    }

    @Test
    public void aFullPageOfMyShoesLoadsTheNextPageAtTheBottom() throws Exception {
        tab.click(R.id.btn_peisu_list);
        RunTab.await("the shoes from the backend", () -> tab.view(R.id.home_shoes_choose).getVisibility() == View.VISIBLE);
        tab.click(R.id.home_shoes_mine);
        Intent mine = shadowOf(tab.home).getNextStartedActivity();
        // the server now holds a full page of pairs and more
        BackendStandIn pages = AppTestSupport.backend("shoepages");
        try {
            MyshoesActivity shoes = Robolectric.buildActivity(MyshoesActivity.class, mine).setup().visible().get();
            ListView list = (ListView) shoes.findViewById(R.id.myshoes_xlistview);
            // A full page is 10 rows once the header and footer views are taken off the adapter
            // count.
            RunTab.await("a full page", () -> list.getVisibility() == View.VISIBLE
                    && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
            // Jumping to the last adapter position reaches the bottom, which must make the list
            // request user/myGearList with page 2.
            list.setSelection(list.getAdapter().getCount() - 1);
            RunTab.await("the second page asked for",
                    () -> "2".equals(pages.awaitRequest("user/myGearList", 0).param("page")));
        } finally {
            // Stopped even when a wait fails.
            pages.stop();
        }
    }

    private static String mileage(ListView list, int row) {
        // Rows are offset by the header count, and getChildAt sees only laid-out children, so the
        // row must be on screen.
        return ((TextView) list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.equip_mileage)).getText().toString();
    }
}
