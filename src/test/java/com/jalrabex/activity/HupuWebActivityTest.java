/*
 * Drives WebActivity under Robolectric through its shadow WebView. Each test starts the screen
 * with a url extra under ApiUrls.apiBaseUrl. It then calls the WebViewClient's page events by hand
 * and makes calls to the JavaScript bridge registered as "jw". The asserts cover the loaded
 * address, which views show, and which activity gets started.
 */
package com.jalrabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.utils.HupuJavaScriptInterface;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.ScreenShotForShareActivity;
import com.welrozo.joggers.activity.WebActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HupuWebActivityTest {

    @Test
    public void theWebScreenOpensTheUrlItIsGiven() {
        // A page under the app's own API base, in contrast with the other-site address used in the
        // next test.
        String url = ApiUrls.apiBaseUrl + "help/page.html";
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "help");

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.hupu_web_view);
        // startsWith rather than equals, so the screen may add to the address it loads.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(url));
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The error view stays hidden once the page has been asked for.
        assertEquals(View.GONE, activity.findViewById(R.id.hupu_web_err).getVisibility());
    }

    @Test
    public void aLinkFollowedToAnotherSiteLeavesThatPageWithoutTheAppsBridge() {
        String url = ApiUrls.apiBaseUrl + "help/page.html";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.hupu_web_view);
        ShadowWebView web = shadowOf(webView);
        HupuJavaScriptInterface jw = (HupuJavaScriptInterface) web.getJavascriptInterface("jw");

        // onPageStarted is called by hand because the shadow WebView neither loads pages nor fires
        // these callbacks itself.
        web.getWebViewClient().onPageStarted(webView, web.getLastLoadedUrl(), null);
        // On the starting page the bridge accepts set_title and returns true.
        assertTrue(jw.hupuJW("set_title", "{\"title\":\"help\"}", ""));

        // The client is asked about a link to another host. Afterwards the last loaded address is
        // that page, so the screen loads it in the same WebView.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://elsewhere.test/page.html");
        web.getWebViewClient().onPageStarted(webView, web.getLastLoadedUrl(), null);
        assertTrue(web.getLastLoadedUrl().startsWith("http://elsewhere.test/page.html"));
        // The same bridge object now refuses the call and returns false, because the current page
        // is on the other host.
        assertFalse(jw.hupuJW("set_title", "{\"title\":\"elsewhere\"}", ""));
        activity.finish();
    }

    @Test
    public void aPagesScreenshotOpensTheScreenshotShare() {
        // Makes starting an activity the manifest does not declare fail, so the share screen must
        // resolve for the test to pass.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String url = ApiUrls.apiBaseUrl + "help/page.html";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.hupu_web_view);
        ShadowWebView web = shadowOf(webView);
        web.getWebViewClient().onPageStarted(webView, web.getLastLoadedUrl(), null);

        assertTrue(((HupuJavaScriptInterface) web.getJavascriptInterface("jw")).hupuJW("screenshot", "", ""));
        // Runs the tasks queued on the main looper, so work posted by the screenshot call finishes
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenShotForShareActivity.class.getName(),
                activity.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        // The sharePath extra must name a file that already exists on disk.
        assertTrue(new File(share.getStringExtra("sharePath")).exists());
        activity.finish();
    }
}
