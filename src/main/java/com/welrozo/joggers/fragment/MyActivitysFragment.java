/*
 * Shows the "my activities" web page from ShowUrls.getMyActivityUrl inside a WebView, under a
 * header with back, my-group and my-activity buttons. onCreateView inflates the layout, wires the
 * buttons, configures the WebView and stores the URL. onResume then loads that URL when
 * NetworkUtil reports a connection, or swaps to the error view when it does not. Every navigation
 * that reaches shouldOverrideUrlLoading is consumed: the URL is signed with the device id and then
 * either dispatched as an app scheme or posted on EventBus as ShareParams. The chrome client moves
 * full-screen video into a separate frame layout, and onDestroy tears the WebView down.
 */
package com.welrozo.joggers.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.event.ShareParams;

import network.NetworkUtil;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.MyGroupListActivity;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.ShowUrls;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.utils.HupuJavaScriptInterface;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.utils.UrlSecretUtils;
import com.umeng.analytics.MobclickAgentJSInterface;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 我的活动列表
 */
public class MyActivitysFragment extends BaseFragment implements HupuJavaScriptInterface.IHupuJSInterface {

    /**
     * Container for the full-screen custom view that onShowCustomView receives; it is visible only
     * while such a view is shown.
     */
    private FrameLayout mVideoLayout;
    /**
     * Non-null exactly while a custom view is attached to mVideoLayout; both chrome client
     * callbacks use it as their guard.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private Button mBackBtn;
    private Button mMyGroupBtn;
    private Button mMyActBtn;
    /**
     * Read once in onCreateView and used to sign every intercepted URL in
     * shouldOverrideUrlLoading.
     */
    private String mDeviceId;
    private String mUrl;
    private WebView mWebView;
    /**
     * Built when the fragment is constructed, with this fragment as its callback target;
     * onPageStarted keeps its page URL current.
     */
    private final HupuJavaScriptInterface mJsInterface = new HupuJavaScriptInterface(this);
    private Context mContext;
    private ProgressBar mProgressBar;
    private View mErrView;

    /**
     * One listener is shared by all three header buttons and tells them apart by identity; a tap
     * on mMyActBtn does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBackBtn) {
                sendUmeng(mContext, "Group", "MyGroupActivity", "TapGroupBack");
                getActivity().finish();
            } else if (v == mMyActBtn) {
            } else if (v == mMyGroupBtn) {
                // The cast requires the host activity to be a MyGroupListActivity; hosted anywhere
                // else it throws ClassCastException. initFragment(0) asks the host to switch
                // fragments.
                sendUmeng(mContext, "Group", "MyGroupActivity", "TapGroupButton");
                ((MyGroupListActivity)getActivity()).initFragment(0);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The device id is captured before the views are built, so it is ready for the first
        // intercepted link.
        mDeviceId = NetworkUtil.getDeviceId(getActivity());
        mContext = getActivity();
        View contentView = inflater.inflate(R.layout.layout_my_act_list, container, false);
        initView(contentView);
        // The URL is only stored here; loading happens in onResume.
        mUrl = ShowUrls.getMyActivityUrl();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, nothing is loaded and the progress bar, WebView and error view are set
        // directly.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);
        } else {
            // This runs on every resume, so coming back to this screen reloads the page.
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void setRestainInstance() {

    }

    private void initView(View contentView) {
        mVideoLayout = (FrameLayout)contentView.findViewById(R.id.my_act_video_layout);
        mBackBtn = (Button)contentView.findViewById(R.id.btn_back);
        mMyGroupBtn = (Button)contentView.findViewById(R.id.btn_my_group);
        mMyActBtn = (Button)contentView.findViewById(R.id.btn_my_act);
        mBackBtn.setOnClickListener(mOnClickListener);
        mMyGroupBtn.setOnClickListener(mOnClickListener);
        mMyActBtn.setOnClickListener(mOnClickListener);
        mWebView = (WebView)contentView.findViewById(R.id.my_act_web);
        mProgressBar = (ProgressBar)contentView.findViewById(R.id.my_act_progress);
        mProgressBar.setVisibility(View.GONE);
        mErrView = contentView.findViewById(R.id.my_act_err);
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // The user agent becomes "JoggersV1" + version name + " " + the default agent; for version
        // 2.3 that is "JoggersV12.3 Mozilla/…".
        webSettings.setUserAgentString(new StringBuilder().append("JoggersV1")
                .append(JalraBexApp.getAppInstance().getVerName()).append(" ")
                .append(webSettings.getUserAgentString()).toString());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // Page scripts reach this fragment under the name "jw"; the calls of the app's own pages arrive in hupuJW.
        mWebView.addJavascriptInterface(mJsInterface, "jw");
        mWebView.setWebChromeClient(mChromeClient);
        // Receives the chrome client that was installed on the line above.
        new MobclickAgentJSInterface(getActivity(), mWebView, mChromeClient);
        mWebView.setDownloadListener(new FileDownloadListener());
        mWebView.setWebViewClient(mViewClient);
    }

    /**
     * No bridge method is handled here; every call returns false.
     */
    @Override
    public boolean hupuJW(String method, JSONObject param, String callbackMethod) {
        return false;
    }

    /**
     * Downloads leave the WebView: the URL goes to whichever app handles ACTION_VIEW. If none
     * matches, the ActivityNotFoundException is only logged.
     */
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // The WebView is hidden first. If a custom view is already shown, the new one is refused
        // at once through its own callback, and the WebView stays invisible.
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            mWebView.setVisibility(View.INVISIBLE);
            if (xCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mVideoLayout.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                mVideoLayout.setVisibility(View.VISIBLE);
            }
        }

        // Undoes onShowCustomView in reverse: detach the view, clear the field, hide the
        // container, notify the WebView through the saved callback, then show the WebView. The
        // null guard makes a repeated hide a no-op.
        @Override
        public void onHideCustomView() {
            if (xCustomView != null) {
                xCustomView.setVisibility(View.GONE);
                mVideoLayout.removeView(xCustomView);
                xCustomView = null;
                mVideoLayout.setVisibility(View.GONE);
                xCustomViewCallback.onCustomViewHidden();
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    };

    private WebViewClient mViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps the JS interface's page URL in step with each page that starts loading.
            mJsInterface.setPageUrl(url);
            // Restores the WebView after onReceivedError or the offline branch of onResume has
            // replaced it with the error view.
            mWebView.setVisibility(View.VISIBLE);
            mErrView.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The signed URL is parsed. A non-null Uri is an app scheme handled through the host
            // activity; a null one is posted as ShareParams with title "活动". Returning true stops
            // the WebView from loading the URL itself.
            String _url = UrlSecretUtils.initSecret(url, mDeviceId);
            Uri uri = SchemeUtil.paserURL(_url);
            if (uri != null) {
                HupuSchemeComm hupuScheme = new HupuSchemeComm();
                hupuScheme.paser(uri);
                SchemeUtil.treatScheme(mBaseAct, hupuScheme);
            } else {
                EventBus.getDefault().post(new ShareParams(_url, "活动", false));
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error swaps to the error view; the next onPageStarted swaps back.
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default implementation cancels the load
            super.onReceivedSslError(view, handler, error);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy. The field is then nulled so the null check skips a
        // second teardown.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
