/*
 * Tests the flash-sale page in Robolectric against the recorded backend's gear scenario. The first
 * test opens it from the feed's flash-sale row, checks the remind-status request and the header
 * and share icon after the web page scrolls, then turns the reminder on. The second builds the
 * page straight from an intent with flashid 55, checks the off reminder icon after a short scroll,
 * and feeds a picked picture through the web view's file chooser.
 */
package com.youdao.ui.activity;

import static com.youdao.CommunityScreens.await;
import static com.youdao.CommunityScreens.awaitText;
import static com.youdao.CommunityScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.utils.MySharedPreferencesMgr;
import com.welrozo.joggers.AppTestSupport;
import com.welrozo.joggers.activity.HomeActivity;
import com.youdao.CommunityScreens;
import com.youdao.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashSaleActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The feed's flash sale opens its page, whose header turns blue with the blue buttons as the
     * page scrolls down, and which offers the reminder and turns it on.
     */
    @Test
    public void theFlashSaleFromTheFeedTurnsItsReminderOn() throws Exception {
        backend = CommunityScreens.backend("gear");
        MySharedPreferencesMgr.setString("token", "tok1");
        final HomeActivity home = CommunityScreens.openCommunityTab();
        final View feed = home.findViewById(R.id.rv_main);
        awaitText(home, R.id.rv_main, "限量竞速鞋");
        // The row is two parents above the title text; its time label must start with the
        // countdown prefix.
        View flash = (View) text(feed, "限量竞速鞋").getParent().getParent();
        assertTrue(((TextView) flash.findViewById(R.id.tv_time)).getText().toString().startsWith("剩余时间"));
        flash.performClick();

        final FlashSaleActivity sale = CommunityScreens.next(FlashSaleActivity.class);
        // Opening the page asks for the reminder status of flash sale 55, the id carried over from
        // the feed row.
        assertEquals("55", backend.awaitRequest("flashBuy/getRemindStatus", 20000).param("flashId"));
        // Waits for the reminder button to show before scrolling.
        await(() -> sale.findViewById(R.id.flash_sale_tip).getVisibility() == View.VISIBLE);
        // Scrolling the web view to 450 must make the header's colour visible (alpha above 0) and
        // swap the share icon to its blue drawable.
        sale.findViewById(R.id.flash_sale_webview).scrollTo(0, 450);
        assertTrue(((ColorDrawable) sale.findViewById(R.id.flash_sale_head).getBackground()).getAlpha() > 0);
        assertEquals(R.drawable.btn_share_blue,
                shadowOf(((ImageView) sale.findViewById(R.id.flash_sale_share)).getDrawable()).getCreatedFromResId());
        // Tapping the reminder must show the reminder-on toast and send flashBuy/flashRemind for
        // the same id.
        sale.findViewById(R.id.flash_sale_tip).performClick();
        await(() -> "已开启提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("55", backend.awaitRequest("flashBuy/flashRemind", 0).param("flashId"));
    }

    /** With the reminder off, its icon shows it off as the page scrolls; a picture picked for the page's upload reaches the page. */
    @Test
    public void theReminderShowsOffAsThePageScrollsAndAPickedPictureReachesThePage() throws Exception {
        backend = CommunityScreens.backend("gear");
        MySharedPreferencesMgr.setString("token", "tok1");
        // Built straight from an intent carrying flashid 55, skipping the feed.
        final FlashSaleActivity sale = AppTestSupport.build(new Intent(RuntimeEnvironment.getApplication(),
                FlashSaleActivity.class).putExtra("flashid", "55"), FlashSaleActivity.class).get();
        await(() -> sale.findViewById(R.id.flash_sale_tip).getVisibility() == View.VISIBLE);
        WebView web = (WebView) sale.findViewById(R.id.flash_sale_webview);
        // With the reminder off, a scroll of 100 must leave the reminder icon as the off drawable.
        web.scrollTo(0, 100);
        assertEquals(R.drawable.btn_sale_untixing,
                shadowOf(((ImageView) sale.findViewById(R.id.flash_sale_tip)).getDrawable()).getCreatedFromResId());

        // One-slot holder so the anonymous callback can hand back the Uris it receives.
        final Uri[][] picked = new Uri[1][];
        // The page's chrome client must start a picker for a result; the chooser params are null
        // here.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Answering that picker request with a content Uri must deliver it to the callback as the
        // first Uri.
        shadowOf(sale).receiveResult(shadowOf(sale).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        assertEquals(picture, picked[0][0]);
    }
}
