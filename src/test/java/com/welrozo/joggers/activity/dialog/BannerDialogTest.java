/*
 * Opens the run history from the me tab and waits for a dialog that holds the banner carousel. It
 * then checks that the banner request named its place, and that both banners from setUp's canned
 * answer are paged. Last, tapping the first page should close the dialog and open a post from the
 * history screen. The rule supplies the backend, and setUp registers its answer before the test
 * drives the app.
 */
package com.welrozo.joggers.activity.dialog;

import static com.welrozo.joggers.weightscale.Steps.idle;
import static com.welrozo.joggers.weightscale.Steps.next;
import static com.welrozo.joggers.weightscale.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.R;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.activity.HomeActivity;
import com.welrozo.joggers.running.ui.activity.HistoryActivity;
import com.welrozo.joggers.weightscale.Steps;
import com.youdao.ui.activity.PostDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The run history shows the banners the server gives for it in a dialog; a banner opens its link. */
@RunWith(RobolectricTestRunner.class)
public class BannerDialogTest {

    @Rule
    public final AppTestSupport.StandIn standIn = new AppTestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        MySharedPreferencesMgr.setString("token", "tok1");
        // Two banners: the first links with the app's joggers scheme, the second to a page on the
        // same backend. Both image addresses are built from the backend's base URL, so they point
        // at it rather than at any outside host.
        standIn.answer("status/getBanner", "{\"status\":{\"code\":\"200\",\"msg\":\"ok\"},\"result\":{\"banner\":["
                + "{\"img\":\"" + standIn.backend.baseUrl() + "img/b1.jpg\",\"link\":\"joggers://news/101\"},"
                + "{\"img\":\"" + standIn.backend.baseUrl() + "img/b2.jpg\",\"link\":\"" + standIn.backend.baseUrl() + "show/b2.html\"}]}}");
    }

    @Test
    public void theHistorysBannersShowInADialogAndABannerOpensItsLink() throws Exception {
        HomeActivity home = Steps.meTabRow(R.id.center_records);
        HistoryActivity history = next(home, HistoryActivity.class);
        Dialog[] dialog = new Dialog[1];
        // The dialog goes through a one-element array because the lambda cannot assign a local. If
        // several showing dialogs hold the banner view, the last one checked wins, and the wait
        // repeats until one is found.
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.convenientBanner) != null) {
                    dialog[0] = shown;
                }
            }
            return dialog[0] != null;
        });
        // The banner request must carry posi=finishRun, the place the history screen asks banners
        // for.
        assertEquals("finishRun", standIn.backend.awaitRequest("status/getBanner", 0).param("posi"));
        ConvenientBanner banner = (ConvenientBanner) dialog[0].findViewById(R.id.convenientBanner);
        assertTrue(banner.isShown());
        assertTrue(dialog[0].findViewById(R.id.closebanner).isShown());
        ViewPager pages = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Keeps the last ViewPager child of the banner; pages stays null if the banner has no
            // pager child.
            pages = banner.getChildAt(i) instanceof ViewPager ? (ViewPager) banner.getChildAt(i) : pages;
        }
        assertEquals(2, pages.getAdapter().getCount());

        View first = pages.getChildAt(0);
        first.performClick();
        idle();
        assertFalse(dialog[0].isShowing());
        next(history, PostDetailActivity.class);
    }
}
