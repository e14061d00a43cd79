package com.jalrabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalrabex.common.ApiUrls;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HupuWebActivityTest {

    @Test
    public void theWebScreenOpensTheUrlItIsGiven() {
        String url = ApiUrls.apiBaseUrl + "help/page.html";
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "help");

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.hupu_web_view);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(url));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hupu_web_err).getVisibility());
    }
}
