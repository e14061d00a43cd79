/*
 * Hosts a WebView that shows an activity list page from a fixed address. It reloads that page on
 * every resume while the network is up, and shows an error view instead when it is offline or a
 * load fails. The WebViewClient callbacks switch between the WebView, the progress bar and the
 * error view, and intercept every link the page tries to open. The WebChromeClient moves
 * full-screen custom views, such as video, into a separate frame layout and back. Page scripts
 * reach this fragment through a bridge object registered as jw, and downloads are handed to an
 * external viewer.
 */
package com.welrozo.joggers.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.event.ShareParams;

import network.NetworkUtil;

import com.welrozo.joggers.R;
import com.jalrabex.JalraBexApp;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.utils.HupuJavaScriptInterface;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.utils.UrlSecretUtils;
import com.umeng.analytics.MobclickAgentJSInterface;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Implements the bridge's callback interface so that mJsInterface, built with this fragment,
 * reports page calls back to hupuJW.
 */
public class WebFragment extends BaseFragment implements View.OnClickListener,HupuJavaScriptInterface.IHupuJSInterface{
    private Context mContext;
    private String mUrl;
    private String mDeviceId;
    private int rankType = 1;
    private ProgressBar mProgressBar;
    private TextView mTitle_txt;
    private ImageView mGo_home;
    private WebView mWebView;
    /**
     * Created once with this fragment as its listener; onPageStarted resets its page URL on every
     * navigation.
     */
    private final HupuJavaScriptInterface mJsInterface = new HupuJavaScriptInterface(this);
    private View mErrView;
    private TextView layout_title_ok;
    private WebChromeClient mChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the bar only when loading is complete, since 100 is the WebView's
            // full-progress value.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mWebView.setVisibility(View.INVISIBLE);
            // 如果已有自定义视图，立即结束新的视图
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The view and its callback are kept in fields so onHideCustomView can later remove
            // the same view and notify the same callback.
            mVideoLayout.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            mVideoLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Ignores hide requests when no custom view is shown, so the stored callback is not
            // notified twice for one view.
            if (xCustomView == null)
                return;
            xCustomView.setVisibility(View.GONE);
            mVideoLayout.removeView(xCustomView);
            xCustomView = null;
            mVideoLayout.setVisibility(View.GONE);
            // Notifies the WebView only after the custom view has been detached from the frame
            // layout and the field cleared.
            xCustomViewCallback.onCustomViewHidden();
            // Show the content view.
            mWebView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Frame layout for a full-screen custom view; it is made visible when a view is added and
     * hidden when that view is removed.
     */
    private FrameLayout mVideoLayout;
    /**
     * The custom view currently shown, or null; while it is non-null, onShowCustomView turns down
     * any further view by calling its callback at once.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private WebViewClient mViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps the bridge's page URL in step with each navigation and clears an earlier error
            // view, because a new load has begun.
            mJsInterface.setPageUrl(url);
            mWebView.setVisibility(View.VISIBLE);
            mErrView.setVisibility(View.GONE);
        }

        // Returns true on every path, so the WebView never follows a link itself. The URL first
        // passes through UrlSecretUtils.initSecret with mDeviceId. If SchemeUtil.paserURL
        // recognises the result, it is routed in-app through the base activity; otherwise a
        // ShareParams event carrying the URL is posted on the default EventBus.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("webview", "url:" + url);
            url = UrlSecretUtils.initSecret(url,mDeviceId);
            if (SchemeUtil.paserURL(url) != null) {
                SchemeUtil.paserURL(mBaseAct, url);
            } else {
                EventBus.getDefault().post(new ShareParams(url,"",true));
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Swaps the page for the error view; onPageStarted swaps them back on the next load.
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Keeps the default WebViewClient handling, which cancels the load on a certificate
            // error.
            super.onReceivedSslError(view, handler, error);
        }
    };
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Looks up every view that the clients and onResume use; initWebView must run after these
        // lookups because it wires clients that touch them.
        contentView = inflater.inflate(R.layout.rank_act_layout,container,false);
        mTitle_txt = (TextView) contentView.findViewById(R.id.layout_title_text);
        mGo_home = (ImageView) contentView.findViewById(R.id.layout_title_gohome);
        layout_title_ok = (TextView) contentView.findViewById(R.id.layout_title_ok);
        layout_title_ok.setOnClickListener(this);
        layout_title_ok.setVisibility(View.VISIBLE);
        mWebView = (WebView) contentView.findViewById(R.id.my_act_web);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.my_act_progress);
        mProgressBar.setVisibility(View.GONE);
        mErrView = contentView.findViewById(R.id.my_act_err);
        mVideoLayout = (FrameLayout) contentView.findViewById(R.id.my_act_video_layout);
        mGo_home.setBackgroundResource(R.drawable.btn_goback);
        mGo_home.setOnClickListener(this);
        initWebView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume. When offline, it shows the error view without loading. When
        // online, it reloads the list page, so returning to the fragment refreshes it.
        if(!NetworkUtil.isNetworkAvailable(getContext())){
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);
        }else{
            mWebView.loadUrl("http://activities.example/show/activityList");
        }
    }

    /**
     * Both the go-back image and the title OK text register this listener, and no click is acted
     * on.
     */
    @Override
    public void onClick(View view) {
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // Prepends JoggersV1 directly followed by the app's version name, then a space, to the
        // stock user agent string.
        settings.setUserAgentString("JoggersV1" + JalraBexApp.getAppInstance().getVerName() + " " + settings.getUserAgentString());
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        // Page scripts reach mJsInterface as the global object jw; it is registered here, before
        // onResume loads any page.
        mWebView.addJavascriptInterface(mJsInterface, "jw");
        mWebView.setWebChromeClient(mChromeClient);
        // The instance is built with the WebView and the chrome client set just above, and is not
        // stored.
        new MobclickAgentJSInterface(getContext(), mWebView,
                mChromeClient);
        mWebView.setDownloadListener(new DownloadStartListener());
        mWebView.setWebViewClient(mViewClient);
    }

    /**
     * Declines every bridge action by returning false; args and callback are not read.
     */
    @Override
    public boolean hupuJW(String action, JSONObject args, String callback) {
        return false;
    }

    /**
     * Passes each download URL to whatever activity handles ACTION_VIEW for it. If none exists,
     * the exception is only printed and the download is dropped.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check plus the reset to null mean the WebView is stopped, cleared and destroyed
        // at most once.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
