/*
 * Sets up the web row's WebView once per holder. The user agent gets an app version suffix,
 * JavaScript and DOM storage are on, and zoom is off. Every navigation the page starts is
 * intercepted, posted as a ShareParams event on the default EventBus, and never loaded in the view
 * itself. The initial loadUrl from the adapter is not affected. Any SSL error cancels the load.
 */
package com.welrozo.joggers.bbs.ui.adpter;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.event.ShareParams;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;

import de.greenrobot.event.EventBus;

public class WebViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
    WebView webView;

    public WebViewHolder(View itemView) {
        super(itemView);
        webView = (WebView) itemView.findViewById(R.id.item_web);
        // mViewClient is a field initializer, which runs before this constructor body, so it is
        // already set when initWebView uses it.
        initWebView(webView);
    }

    protected void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Adds " JoggersV1/" and the app's version name to the WebView's default user agent.
        String ua = webSettings.getUserAgentString() + " JoggersV1/" + (HuPuApp.getAppInstance().getVerName());
        webSettings.setUserAgentString(ua);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // Images load automatically only on KitKat and newer. Older versions turn automatic image
        // loading off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(mViewClient);

    }

    /**
     * Both overloads of shouldOverrideUrlLoading pass the URL string to clickScheme, so handling
     * does not depend on which one the platform calls.
     */
    private WebViewClient mViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return clickScheme(url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public  boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return clickScheme(request.getUrl().toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of going on.
            handler.cancel();
        }

    };


    /**
     * Returning true tells the WebView not to navigate, so each link only produces the posted
     * event.
     */
    public  boolean clickScheme(String url) {
        EventBus.getDefault().post(new ShareParams(url, "", true));
        return true;
    }

}
