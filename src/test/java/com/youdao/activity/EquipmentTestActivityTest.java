/*
 * Drives the feed's gear test end to end in Robolectric: one run goes through its dialog pages,
 * and those answers must reach the shoe-selection request and the result pages; another recreates
 * the activity partway through the test. Each test starts a recorded backend from a named
 * scenario, and tearDown stops it. The page and tap helpers find a step's fragment among the
 * children of the fragment tagged "dialog" and click inside it once it has a view, so every tap
 * first waits for its page to appear.
 */
package com.youdao.activity;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.awaitText;
import static com.youdao.CommunityScreens.layout;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;
import com.youdao.fragments.geartest.FootypeFragment;
import com.youdao.fragments.geartest.LastInformationFragment;
import com.youdao.fragments.geartest.ShoesFragment;
import com.youdao.fragments.geartest.TestEnviromentFragment;
import com.youdao.fragments.geartest.TestGenderFragment;
import com.youdao.fragments.geartest.TestInvalidingFragment;
import com.youdao.fragments.geartest.TestWeightHeightFragment;
import com.youdao.ui.activity.TestResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EquipmentTestActivityTest {

    /**
     * Recording backend started by each test and stopped in tearDown; the assertions read the
     * requests it records.
     */
    private BackendStandIn backend;
    /**
     * Current gear-test activity; page reads this field, so it must be reassigned whenever the
     * activity is reopened or recreated.
     */
    private EquipmentTestActivity test;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The feed's shoe test: its steps' answers become the request whose shoes the result pages show. */
    @Test
    public void theShoeTestsAnswersAreSentAndItsShoesShown() throws Exception {
        backend = CommunityScreens.backend("shoetest");
        // The stored height and weight are what get sent: the weight/height page is only passed
        // with next, yet the request carries 175 and 65 and the last-test page shows 175cm.
        MySharedPreferencesMgr.setString("height", "175");
        MySharedPreferencesMgr.setString("weight", "65");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        // Waits for the feed entry; the click then goes to the parent of its text view, which is
        // the clickable row.
        awaitText(home, R.id.rv_main, "装备测试");
        ((View) text(home.findViewById(R.id.rv_main), "装备测试").getParent()).performClick();

        test = CommunityScreens.next(EquipmentTestActivity.class);
        test.findViewById(R.id.btn_start).performClick();
        // Start opens the dialog. Laying out on each poll lets its ViewPager, which adds pages
        // while it is measured, create the gender page before page can find it.
        await(() -> {
            layout(test);
            return page(TestGenderFragment.class) != null;
        });
        // Each step picks an answer and then presses next; the codes asserted on the request at
        // the end are what these taps must produce.
        tap(TestGenderFragment.class, R.id.layout_m);
        tap(TestGenderFragment.class, R.id.btn_next);
        tap(TestWeightHeightFragment.class, R.id.btn_next);
        tap(TestInvalidingFragment.class, R.id.layout_r);
        tap(TestInvalidingFragment.class, R.id.btn_next);
        tap(TestEnviromentFragment.class, R.id.cb_mountion);
        tap(TestEnviromentFragment.class, R.id.btn_next);
        tap(FootypeFragment.class, R.id.img_bl);
        tap(FootypeFragment.class, R.id.btn_next);
        tap(ShoesFragment.class, R.id.img_tr);
        tap(ShoesFragment.class, R.id.btn_next);

        // The system copies a started intent's extras at once; here the test's answers are
        // cleared after the start, so the result is read through the saved last test.
        CommunityScreens.nextIntent(TestResultActivity.class);
        ((View) text(home.findViewById(R.id.rv_main), "装备测试").getParent()).performClick();
        // Reopening from the feed gives a fresh activity; the last-time button is awaited because
        // it must become visible from the first run's saved answers.
        test = CommunityScreens.next(EquipmentTestActivity.class);
        await(() -> test.findViewById(R.id.btn_lasttime).getVisibility() == View.VISIBLE);
        test.findViewById(R.id.btn_lasttime).performClick();
        await(() -> {
            layout(test);
            return page(LastInformationFragment.class) != null;
        });
        // The last-test page shows the saved answers: the stored height 175 formatted as 175cm,
        // and the chosen road and foot type as labels.
        View last = page(LastInformationFragment.class).getView();
        assertEquals("175cm", ((TextView) last.findViewById(R.id.information_height)).getText().toString());
        assertEquals("越野跑", ((TextView) last.findViewById(R.id.information_road)).getText().toString());
        assertEquals("扁平足", ((TextView) last.findViewById(R.id.information_footype)).getText().toString());
        // Going to buy from the last-test page starts the result screen, which sends the saved
        // answers.
        tap(LastInformationFragment.class, R.id.btn_gobuy);

        final TestResultActivity result = CommunityScreens.next(TestResultActivity.class);
        // The request is read after the result activity starts, so these params come from the
        // saved last test, not from the first run's cleared answers.
        BackendStandIn.Request sent = backend.awaitRequest("gear/shoeSelectTool", 20000);
        assertEquals("1", sent.param("gender"));
        assertEquals("175", sent.param("height"));
        assertEquals("65", sent.param("weight"));
        assertEquals("0", sent.param("healthy"));
        assertEquals("1", sent.param("runPlace"));
        assertEquals("3", sent.param("footType"));
        assertEquals("2", sent.param("footCircle"));
        // The result pager must show a shoe from the scenario's answer and also the link to more
        // shoes.
        awaitText(result, R.id.test_result_viewpager, "轻量竞速跑鞋");
        assertNotNull(text(result.findViewById(R.id.test_result_viewpager), "查看更多跑鞋"));
    }

    /** The test's pages come back when the screen is made again (a turn of the phone), and still lead on. */
    @Test
    public void theTestsPagesComeBackWhenTheScreenIsMadeAgain() throws Exception {
        backend = CommunityScreens.backend("shoetest");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        awaitText(home, R.id.rv_main, "装备测试");
        ((View) text(home.findViewById(R.id.rv_main), "装备测试").getParent()).performClick();

        // Built through a controller from the intent the feed click started, so the test can
        // recreate it below.
        ActivityController<EquipmentTestActivity> screen = AppTestSupport.build(
                CommunityScreens.nextIntent(EquipmentTestActivity.class), EquipmentTestActivity.class);
        test = screen.get();
        test.findViewById(R.id.btn_start).performClick();
        await(() -> {
            layout(test);
            return page(TestGenderFragment.class) != null;
        });
        // Recreation rebuilds the activity; the restored dialog fragment must bring its pages
        // back, and they are found again through the new activity.
        test = screen.recreate().get();
        await(() -> {
            layout(test);
            return page(TestGenderFragment.class) != null;
        });
        // The pager is read after recreation, and tapping next must move it one page on, for
        // example from item 0 to item 1.
        final ViewPager pager = (ViewPager) test.getSupportFragmentManager().findFragmentByTag("dialog")
                .getView().findViewById(R.id.shoes_test_pager);
        final int gender = pager.getCurrentItem();
        tap(TestGenderFragment.class, R.id.layout_m);
        tap(TestGenderFragment.class, R.id.btn_next);
        await(() -> pager.getCurrentItem() == gender + 1);
    }

    /** The page of the test dialog that shows the given step, once it is on screen. */
    private Fragment page(Class<? extends Fragment> step) {
        // Returns null until the dialog exists and its child list is present, so callers poll;
        // only a fragment of the given class that already has a view counts.
        Fragment dialog = test.getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog == null || dialog.getChildFragmentManager().getFragments() == null) {
            return null;
        }
        for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
            if (step.isInstance(page) && page.getView() != null) {
                return page;
            }
        }
        return null;
    }

    /**
     * Waits for the step's page, clicks the view with the given id inside it, then calls
     * CommunityScreens.tick before the next step.
     */
    private void tap(final Class<? extends Fragment> step, int id) throws Exception {
        await(() -> page(step) != null);
        page(step).getView().findViewById(id).performClick();
        CommunityScreens.tick();
    }
}
