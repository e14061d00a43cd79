/*
 * A base fragment that hosts a WebView page, lets the page drive native UI through a named
 * JavaScript bridge, and sends clicked links to native screens, to external apps or back into the
 * same WebView. Bridge calls arrive in hupuJW, which either stores state or posts a Message to
 * mHandler. The handler does the UI work and answers the page through callbackJs, which runs
 * "javascript:" code via a further post to the WebView. clickScheme, reached from
 * shouldOverrideUrlLoading, decides the fate of each URL and records loaded pages in
 * mWebForWardList, which canGoBack, goBack and onPageFinished read. File choosing opens a chooser
 * with a camera option, and onActivityResult either uploads the pick and reports its server path
 * to the page or hands the URI to the WebView's pending callback.
 */
package com.jalrabex.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.ellazo.UploadApi;

import app.event.ImageParams;
import app.event.ShareParams;

import app.store.UrlBlackList;

import network.NetworkUtil;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.jalrabex.JalraBexApp;
import com.jalrabex.R;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.data.SuccessEntity;
import com.jalrabex.data.WebDataEntity;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.dialog.TipDialog;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.ui.viewmodel.SuccessResultModel;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.HupuJavaScriptInterface;
import com.jalrabex.utils.ImageUtil;
import com.jalrabex.utils.JSONUtil;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.utils.UrlSecretUtils;
import com.umeng.analytics.MobclickAgentJSInterface;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement loadUrl, which this class calls from onResume and from the wv_refresh
 * bridge call. They may override setTitle, setBackVisible, setCloseVisible, setShareVisible,
 * setShareChannel and setTopMenu, which are all empty here. As a View.OnClickListener it handles
 * only taps on the error view; as the bridge interface it receives every named call from the page.
 */
public abstract class HupuWebFragment extends BaseFragment implements View.OnClickListener, HupuJavaScriptInterface.IHupuJSInterface {

    protected WebView mWebView;

    /**
     * Built with this fragment as its target, so bridge calls made by the page land in hupuJW;
     * onPageStarted keeps its page URL in step with the WebView.
     */
    private final HupuJavaScriptInterface mJsInterface = new HupuJavaScriptInterface(this);

    protected ProgressBar mProgressBar;

    protected View mErrView;

    /**
     * Set in onAttach and passed with each clicked URL to UrlSecretUtils.initSecret in
     * clickScheme.
     */
    public String mDeviceId;

    /**
     * Pending WebView file callback for the chooser started by openFileChooserImpl;
     * onActivityResult passes it the chosen URI and clears it. Bridge uploads pass null here, so
     * for them only the upload path runs.
     */
    public ValueCallback<Uri> mUploadMessage;

    /**
     * Callback handed over by onShowFileChooser; onActivityResult answers it once, with null on
     * cancel, and then clears it.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Request codes that tell onActivityResult which chooser returned: 1 for the bridge upload
     * path, 2 for the WebView's own file input.
     */
    public final static int FILECHOOSER_RESULTCODE=1;

    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    /**
     * Path of the camera output file. createImageFile sets it to the bare absolute path, then the
     * chooser methods prefix "file:" so that Uri.parse yields a file URI in onActivityResult.
     */
    private String mCameraPhotoPath;

    /**
     * Fallback title used when the page reports a null title and after goBack steps back through
     * history.
     */
    public String mDefaultTitle;

    protected View layoutView;

    /**
     * Holds the full-screen video view while onShowCustomView is active; hidden otherwise.
     */
    protected FrameLayout mVideoLayout;

    protected RelativeLayout mTopLayout;

    /**
     * Last navigation data parsed from a wv_setnav or wv_new_gearsearch call.
     */
    protected WebDataEntity mWebDataEntity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mApp must be set here because initWebView reads its version name for the user agent and
        // every network check uses it; onAttach runs before onCreateView, so it is ready in time.
        mApp = JalraBexApp.getAppInstance();
        mDeviceId = NetworkUtil.getDeviceId(activity);

        ShareSDK.initSDK(activity);
    }

    @Override
    public void onResume() {
        // Reloads the page on every resume while isNeedRefresh is true, or shows the error view
        // when offline. The file chooser methods set the flag to false, so coming back from the
        // chooser or camera does not reload the page and lose the upload state.
        super.onResume();
        if (isNeedRefresh) {
            if (!NetworkUtil.isNetworkAvailable(mApp)) {
                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mErrView.setVisibility(View.VISIBLE);
            } else {
                loadUrl();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in layoutView and reused, so inflation, view lookup and
        // WebView setup run once per fragment instance even if the fragment's view is created
        // again.
        if (layoutView == null) {
            layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hupu_web, container, false);
            // initView must run before the view is returned, because onResume and the WebView
            // clients use the fields it fills.
            initView(layoutView);
        }
        return layoutView;
    }

    protected void initView(View parent) {
        mVideoLayout = (FrameLayout) parent.findViewById(R.id.hupu_video_layout);
        mTopLayout = (RelativeLayout) parent.findViewById(R.id.hupu_web_top);
        mWebView = (WebView) parent.findViewById(R.id.hupu_web_view);
        mProgressBar = (ProgressBar) parent.findViewById(R.id.hupu_web_progress);
        mErrView = parent.findViewById(R.id.hupu_web_err);

        // Only a full web screen shows the loading bar; embedded use keeps it hidden from the
        // start, and onPageStarted and onProgressChanged follow the same rule.
        if (isWebActivity) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }

        // Tapping the error view retries through reloadWebView via onClick.
        mErrView.setOnClickListener(this);

        // WebView setup needs mWebView and the progress and error views found above, so it comes
        // last.
        initWebView();
    }

    protected void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // Appends " JoggersV1/" and the app's version name to the platform user agent, so pages
        // can tell they run inside the app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " JoggersV1/" + mApp.getVerName());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);

        // Before KitKat, images are held back during the load and onPageFinished turns them on
        // once the page is done, so text can appear first; newer releases load them at once.
        // Lollipop and later also allow some insecure content on secure pages in compatibility
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Registers the bridge under the name "jw" so page scripts can reach hupuJW; JavaScript
        // must be enabled above for this to have effect.
        mWebView.addJavascriptInterface(mJsInterface, "jw");
        //统计JS接口
        new MobclickAgentJSInterface(getActivity(), mWebView, mChromeClient);

        mWebView.setWebChromeClient(mChromeClient);
        //下载处理
        mWebView.setDownloadListener(new DownloadStartListener());
        // The view client installed here routes link clicks to clickScheme and load errors to the
        // error view.
        mWebView.setWebViewClient(mViewClient);
    }

    public void reloadWebView() {
        // When offline, the error view replaces the page and no reload is attempted. Otherwise the
        // loading bar and page are shown again before the reload, so an earlier error view is
        // cleared.
        if (!NetworkUtil.isNetworkAvailable(mApp)) {
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        mErrView.setVisibility(View.GONE);
        mWebView.reload();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hupu_web_err) {
            reloadWebView();
        }
    }

    /**********************************************
     * JS接口 /
     *********************************************/

    @Override
    public boolean hupuJW(String api_name, JSONObject jsonObject, String callback) {
        // Dispatch from page to native. Returns true only when a named call was accepted. It
        // returns false for an unknown name, for a missing JSON object where one is needed, or
        // when a required key is absent and the JSON getter throws. UI changes go through mHandler
        // rather than being made here, and most branches answer the page at once with callbackJs.
        AppLog.debug("zwb", "hupuJW = "+api_name +" callback :"+callback+" js:"+jsonObject);
        Message msg = new Message();
        if ("set_title".equals(api_name)) {        //设置标题
            if (jsonObject != null) {
                try {
                    // getString throws when "title" is missing, which skips both the message and
                    // the callback and leads to the final return false.
                    msg.obj = jsonObject.getString("title");
                    msg.what = MSG_SET_TILTE;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        } else if ("back_button".equals(api_name)) {//是否显示返回按钮

            if (jsonObject != null) {
                try {
                    // Example: {"status": true} makes the handler show the back button, while
                    // false hides it with View.GONE.
                    msg.obj = jsonObject.getBoolean("status");
                    msg.what = MSG_BACK_BTN;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("back_url".equals(api_name)) {//后退地址
            if (jsonObject != null) {
                try {
                    // Stored directly without the handler because only a field changes; canGoBack
                    // and goBack then prefer this URL over history.
                    mBackUrl = jsonObject.getString("url");
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("close_button".equals(api_name)) {//是否显示关闭按钮
            if (jsonObject != null) {
                try {
                    msg.obj = jsonObject.getBoolean("status");
                    msg.what = MSG_CLOSE_BTN;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("share_button".equals(api_name)) {//是否显示分享按钮
            if (jsonObject != null) {
                try {
                    msg.obj = jsonObject.getBoolean("status");
                    msg.what = MSG_SHARE_BTN;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("set_share_info".equals(api_name)) {//设置分享 JsonObject
            if (jsonObject != null) {
                try {
                    // The whole object is passed on. The handler reads title, description, img_url
                    // and link_url with empty defaults, so a missing key blanks that share field
                    // instead of failing.
                    msg.obj = jsonObject;
                    msg.what = MSG_SHARE_INFO;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("share".equals(api_name)) {//分享
            if (jsonObject != null) {
                try {
                    // The channel is kept in share_channel, which showShareDialog reads later to
                    // share straight to that channel. No immediate callback is sent for this call.
                    share_channel = jsonObject.getString("channel");
                    msg.obj = callback;
                    msg.what = MSG_SHARE_CHANNEL;
                    mHandler.sendMessage(msg);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("upload_file".equals(api_name)) {//上传
            if (jsonObject != null) {
                try {

                    // "album" picks images with a camera option and "video" picks videos; any
                    // other value shows a toast but still returns true. The uploaded result comes
                    // back later through onActivityResult as an album_callback call.
                    String path = jsonObject.getString("path");
                    if (path.equals("album")) {
                        openFileChooserImpl(null, "image/*");
                    } else if (path.equals("video")) {
                        openFileChooserImpl(null, "video/*");
                    } else {
                        showToast("文件类型不支持");
                    }

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing "path" key lands here, shows a toast and falls through to return
                    // false.
                    showToast("服务器异常");

                }
            }
        } else if ("scheme".equals(api_name)) {//跳转原生页面
            if (jsonObject != null) {
                try {
                    // The scheme string is handed to SchemeUtil together with the activity so it
                    // can open the matching native screen.
                    String url = jsonObject.getString("scheme");
                    SchemeUtil.paserURL(getActivity(), url);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("screenshot".equals(api_name)) {//截屏分享
            // No JSON is needed. The callback text travels with the message and runs only after
            // the handler has saved the WebView image.
            msg.obj = callback;
            msg.what = MSG_SCREENSHOT;
            mHandler.sendMessageDelayed(msg, 0);
            return true;
        } else if ("get_location".equals(api_name)) {
            // Answers with the values currently held in HuRunUtils; a put failure is only logged
            // and leaves the object partly filled. The reply looks like
            // get_location_callback({...}), and its "(" keeps callbackJs from adding another pair
            // of brackets.
            JSONObject jsonLocations = new JSONObject();
            try {
                jsonLocations.put("lat", HuRunUtils.mLat);
                jsonLocations.put("lng", HuRunUtils.mLng);
                jsonLocations.put("province", HuRunUtils.mProvince);
                jsonLocations.put("city", HuRunUtils.mCity);
                jsonLocations.put("region", HuRunUtils.mDistrict);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String alterCallback = "get_location_callback(" + jsonLocations + ")";
            callbackJs(alterCallback);
            return true;
        } else if ("wv_setnav".equals(api_name)) {

            if (jsonObject != null) {
                try {
                    // The parsed entity is also kept in mWebDataEntity for subclasses, and the
                    // handler passes it to setTopMenu.
                    mWebDataEntity = new WebDataEntity();
                    mWebDataEntity.paser(jsonObject);
                    msg.obj = mWebDataEntity;
                    msg.what = MSG_WV_NEW;
                    mHandler.sendMessageDelayed(msg, 0);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("wv_new_gearsearch".equals(api_name)) {

            if (jsonObject != null) {
                try {

                    // Treated the same way as wv_setnav: the handler sends both message kinds to
                    // setTopMenu.
                    mWebDataEntity = new WebDataEntity();
                    mWebDataEntity.paser(jsonObject);
                    msg.obj = mWebDataEntity;
                    msg.what = MSG_WV_NEW_SEARCH;

                    mHandler.sendMessageDelayed(msg, 0);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("alert".equals(api_name)) {

            if (jsonObject != null) {
                try {

                    // The callback travels with the JSON so that it can run after the dialog
                    // button is pressed rather than at once.
                    msg.obj = new Object[]{jsonObject, callback};
                    msg.what = MSG_ALERT;

                    mHandler.sendMessageDelayed(msg, 0);

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if ("confirm".equals(api_name)) {
            if (jsonObject != null) {
                try {
                    // The array holds the title, then the callback. A missing "title" throws and
                    // the call returns false; the callback runs only if the user confirms.
                    msg.obj = new String[]{jsonObject.getString("title"), callback};
                    msg.what = MSG_CONFIRM;

                    mHandler.sendMessageDelayed(msg, 0);

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("lightbox".equals(api_name)) {
            Log.d("cfl", "api_name : " + api_name);
            if (jsonObject != null) {
                try {
                    Log.d("cfl", "jsonObject : " + jsonObject);

                    // The handler reads "current" and the "url" array to open the image viewer;
                    // the callback is sent at once without waiting for the viewer.
                    msg.obj = jsonObject;
                    msg.what = MSG_LIGHT_BOX;
                    mHandler.sendMessageDelayed(msg, 0);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("wv_refresh".equals(api_name)) {
            if (jsonObject != null) {
                try {
                    // The handler replaces mUrl with this value and calls loadUrl; an empty string
                    // is ignored there.
                    msg.obj = jsonObject.getString("url");
                    msg.what = MSG_WV_REFRESH;
                    mHandler.sendMessageDelayed(msg, 0);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        return false;
    }

    /**********************************************
     * cookie /
     *********************************************/
    public void cookie(String domain, String cookies) {
        try {
            // createInstance must come before CookieSyncManager.getInstance below, which needs an
            // existing instance. Session cookies are removed before the new cookie string is set
            // for the domain, and sync pushes the change to storage; any failure is only logged.
            CookieSyncManager.createInstance(getActivity());

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();// 移除旧的
            cookieManager.setCookie(domain, cookies);

            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebViewClient mViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Images held back by initWebView are turned on now that the page has finished.
            if (view != null && view.getSettings() != null && !view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);

            // The close button appears only after at least two URLs have been loaded through
            // clickScheme; with one entry or none it stays hidden.
            if (mWebForWardList.size() > 1) {
                setCloseVisible(View.VISIBLE);
            } else {
                setCloseVisible(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps the bridge's page URL current before the new page's scripts can call it.
            mJsInterface.setPageUrl(url);
            if (isWebActivity) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            // A new load always clears an earlier error view.
            mWebView.setVisibility(View.VISIBLE);
            mErrView.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // clickScheme returns true for any non-empty URL, so the WebView never follows such
            // links by itself; the fragment either loads them explicitly or sends them elsewhere.
            return clickScheme(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error swaps the page for the error view; onPageStarted shows the page again
            // on the next load.
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view,

                                       SslErrorHandler handle, SslError error) {
            AppLog.info("zwb","onReceivedSslError"+error.toString());
            // Every certificate error cancels the load, so a page with such a connection is never
            // shown.
            handle.cancel();
        }
    };

    private WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A null title falls back to mDefaultTitle. mTitle is also used later as the
            // share-title fallback and in the ShareParams event.
            if (title != null) {
                mTitle = title;
            } else {
                mTitle = mDefaultTitle;
            }
            setTitle(mTitle);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides in every mode. Below that it is shown and updated only for full
            // web screens, so embedded pages never show it.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else if (isWebActivity) {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 视频播放相关的方法 *
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Full-screen video forces landscape and hides the page and top bar. If a custom view
            // is already shown, the new one is refused by calling its callback at once, so only
            // one video view is held at a time.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.INVISIBLE);
            mTopLayout.setVisibility(View.GONE);

            if (xCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mVideoLayout.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                mVideoLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Returns when no video view is showing, which also keeps the callback below from
            // being used while unset.
            if (xCustomView == null) {
                return;
            }
            //退出全屏时，恢复显示屏幕方向
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            xCustomView.setVisibility(View.GONE);
            mVideoLayout.removeView(xCustomView);
            xCustomView = null;
            mVideoLayout.setVisibility(View.GONE);
            // The WebView is told the full-screen view is gone only after it has been removed from
            // the layout; the top bar and page then come back.
            xCustomViewCallback.onCustomViewHidden();

            mTopLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
        }

        /**
         * 5.0以上系统回调 *
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the request is taken, so the callback must
            // later be answered in onActivityResult.
            openFileChooserImplForAndroid5(filePathCallback);
            return true;
        }
    };

    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // The app does not save downloads. The URL is offered to any activity that can view
            // it, and if none exists the error is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message codes for mHandler. Each value is distinct; hupuJW and callbackJs choose among them,
     * and the switch below acts on the codes they send.
     */
    private final int MSG_SET_TILTE = 0;
    private final int MSG_BACK_BTN = 1;
    private final int MSG_BACK_URL = 2;
    private final int MSG_CLOSE_BTN = 3;
    private final int MSG_SHARE_BTN = 4;
    private final int MSG_SHARE_INFO = 5;
    private final int MSG_SHARE_CHANNEL = 6;
    private final int MSG_UPLOAD_FILE = 7;
    private final int MSG_SCHEME = 8;
    private final int MSG_SCREENSHOT = 9;
    private final int MSG_WV_NEW = 10;
    private final int MSG_WV_NEW_SEARCH = 11;
    private final int MSG_ALERT = 12;
    private final int MSG_CONFIRM = 13;
    private final int MSG_LIGHT_BOX = 14;
    private final int MSG_LOADJS = 19;
    private final int MSG_WV_REFRESH = 15;

    /**
     * Created when the fragment is constructed, so it runs on that thread's looper, normally the
     * main thread. View changes requested by bridge calls therefore run there rather than on the
     * caller's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TILTE:
                    String title = (String) msg.obj;
                    setTitle(title);
                    break;
                case MSG_BACK_BTN:
                    boolean visible = (Boolean) msg.obj;
                    setBackVisible(visible ? View.VISIBLE : View.GONE);
                    break;
                case MSG_CLOSE_BTN:
                    boolean visible_close = (Boolean) msg.obj;
                    setCloseVisible(visible_close ? View.VISIBLE : View.GONE);
                    break;
                case MSG_SHARE_BTN:
                    boolean visible_share = (Boolean) msg.obj;
                    setShareVisible(visible_share ? View.VISIBLE : View.GONE);
                    break;
                case MSG_SHARE_INFO:
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        share_name = JSONUtil.getValue(jsonObject, "title", "");
                        share_conent = JSONUtil.getValue(jsonObject, "description", "");
                        share_image = JSONUtil.getValue(jsonObject, "img_url", "");
                        share_url = JSONUtil.getValue(jsonObject, "link_url", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_SHARE_CHANNEL:
                    String channel = (String) msg.obj;
                    setShareChannel(channel);
                    break;
                case MSG_SCREENSHOT:
                    // Saves the page as an image; a null path stops here with no callback and no
                    // share. Otherwise the media scanner is told about the file, the page's
                    // callback runs, and an activity registered for the "hupu_screenshot" action
                    // receives the path.
                    String sharePath = ImageUtil.saveWebView(mWebView);
                    if (sharePath == null) break;
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sharePath))));
                    // 执行回调JS
                    callbackJs(msg.obj.toString());
                    // 截屏后分享
                    Intent share_intent = new Intent();
                    share_intent.setAction("hupu_screenshot");
                    share_intent.putExtra("sharePath", sharePath);
                    share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(share_intent);
                    break;
                case MSG_WV_NEW:
                    WebDataEntity webDataEntity = (WebDataEntity) msg.obj;
                    setTopMenu(webDataEntity);
                    break;
                case MSG_WV_NEW_SEARCH:
                    WebDataEntity webDataEntitySearch = (WebDataEntity) msg.obj;
                    setTopMenu(webDataEntitySearch);
                    break;
                case MSG_ALERT:
                    try {
                        Object[] objects = (Object[]) msg.obj;
                        JSONObject jsonObject = (JSONObject) objects[0];
                        String alertTitle = JSONUtil.getValue(jsonObject, "title", "");
                        String button = JSONUtil.getValue(jsonObject, "button", "");
                        String alertCallback = (String) objects[1];
                        showAlertDialog(alertTitle, button, alertCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_CONFIRM:
                    String[] string = (String[]) msg.obj;
                    String titleConfirm = string[0];
                    String confirmCallack = string[1];
                    showConfirmDialog(titleConfirm, confirmCallack);
                    break;
                case MSG_LIGHT_BOX:
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // Example: url ["a","b","c"] with current "b" gives index 1. With no match
                        // the index stays 0, and if a URL appears twice the later position wins. A
                        // missing "url" array throws and is only logged.
                        String imgUrlCurrent = jsonObject.optString("current");
                        JSONArray jsonArray = jsonObject.getJSONArray("url");
                        Log.d("cfl", "array : " + jsonArray.length());
                        if (jsonArray != null) {
                            ArrayList<String> imageList = new ArrayList<>();
                            int imgCurrent = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String imgpath = jsonArray.optString(i);
                                imageList.add(imgpath);
                                if (imgUrlCurrent != null && imgUrlCurrent.equals(imgpath)) {
                                    imgCurrent = i;
                                }
                            }
                            EventBus.getDefault().post(new ImageParams(imageList, imgCurrent));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_LOADJS:
                    // Final step of callbackJs: the script text is run in the WebView.
                    callbackJsPost(msg.obj.toString());
                    break;
                case MSG_WV_REFRESH:
                    String refreshUrl = (String) msg.obj;
                    // An empty URL leaves mUrl and the page unchanged.
                    if (HuRunUtils.isNotEmpty(refreshUrl)) {
                        mUrl = refreshUrl;
                        loadUrl();
                    }
                    break;
            }
        }
    };

    /**
     * Hooks with empty bodies; subclasses that own a title bar or buttons override them to react
     * to page requests.
     */
    protected void setTitle(String title) {
    }

    protected void setBackVisible(int visible) {
    }

    protected void setCloseVisible(int visible) {
    }

    protected void setShareVisible(int visible) {
    }

    protected void setShareChannel(String channel) {
    }

    /**
     * 回调给js
     **/
    protected void callbackJs(String callback) {
        // Example: "onShare" becomes "onShare()", while "album_callback('x')" is kept as it is; a
        // null or empty callback is dropped. The script is posted as MSG_LOADJS rather than run
        // here, so it always passes through the handler and then the WebView's own queue.
        if (HuRunUtils.isNotEmpty(callback)) {
            if (!callback.contains("(")) {
                callback = callback + "()";
            }
            Message msg = new Message();
            msg.what = MSG_LOADJS;
            msg.obj = callback;
            mHandler.sendMessage(msg);
        }
    }

    private void callbackJsPost(final String msg) {
        // mWebView is nulled in onDestroy, so it is checked both before posting and again inside
        // the runnable, which may run after the fragment was destroyed.
        if (mWebView == null) {
            return;
        }
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.loadUrl("javascript:" + msg);
            }
        });
    }

    /**********************************************
     * js alert confirm (dialog) /
     *********************************************/
    protected void showAlertDialog(String title, String button, String callback) {
        // With no button text, the title is only toasted and the callback runs at once. With a
        // button, only the right button closes the dialog and runs the callback; the left one does
        // nothing.
        if (HuRunUtils.isEmpty(button)) {
            showToast(title);
            callbackJs(callback);
        } else {
            final TipDialog dialog = new TipDialog(getActivity(), title, button);
            dialog.setDialogListener(new TipDialog.TipDialogListener() {
                @Override
                public void leftButtonClick() {

                }

                @Override
                public void rightButtonClick() {
                    dialog.dismiss();
                    callbackJs(callback);
                }
            });
            dialog.show();
        }
    }

    protected void showConfirmDialog(String title, final String callback) {
        // The callback runs only on the right button; the left button closes the dialog with no
        // reply to the page.
        final TipDialog dialog = new TipDialog(getActivity(), title, "确定", "取消");
        dialog.setDialogListener(new TipDialog.TipDialogListener() {
            @Override
            public void leftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick() {
                dialog.dismiss();
                callbackJs(callback);
            }
        });
        dialog.show();
    }

    /**********************************************
     * wv_setnav /
     *********************************************/
    protected void setTopMenu(WebDataEntity webDataEntity) {

    }

    /**********************************************
     * 上传图片 相机 /
     *********************************************/
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String fileType) {
        // Saves the WebView callback, which is null when called from the bridge, and turns off the
        // resume reload. An empty type defaults to images. Only for images is a camera intent
        // offered beside the content picker; for video the chooser lists only the picker.
        Intent takePictureIntent = null;
        mUploadMessage = uploadMsg;
        isNeedRefresh = false;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (TextUtils.isEmpty(fileType)) {
            fileType = "image/*";
        }
        contentSelectionIntent.setType(fileType);

        if (fileType.equals("image/*")) {
            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is added only when some app can take the photo and a file was
            // obtained; otherwise takePictureIntent becomes null and the chooser gets no initial
            // intents.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    // At this point mCameraPhotoPath is the bare path set by createImageFile; the
                    // lines below add the "file:" prefix.
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Example: for /sdcard/tmp.png the field becomes "file:/sdcard/tmp.png".
                    // Uri.parse turns that into a file URI, and getUploadPath later returns its
                    // path, /sdcard/tmp.png, unchanged.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    System.out.println(mCameraPhotoPath);
                } else {
                    takePictureIntent = null;
                }
            }
        }
        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
            System.out.println(takePictureIntent);
        } else {
            intentArray = new Intent[0];
        }


        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        if (fileType.equals("image/*")) {
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        } else {
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        // The result arrives in onActivityResult under FILECHOOSER_RESULTCODE.
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }


    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> filePathCallback) {
        // Same flow as openFileChooserImpl, but always for images and with its own request code,
        // so onActivityResult answers the WebView's array callback instead of uploading.
        mUploadMessageForAndroid5 = filePathCallback;
        isNeedRefresh = false;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                System.out.println(mCameraPhotoPath);
            } else {
                takePictureIntent = null;
            }
        }
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
            System.out.println(takePictureIntent);
        } else {
            intentArray = new Intent[0];
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    private File createImageFile() {
        // Every capture uses the same tmp.png in external storage, so each new photo replaces the
        // previous one. The field is set and the File is returned even when createNewFile fails,
        // so callers get a non-null value in that case.
        File tmpFile = new File(Environment.getExternalStorageDirectory() + "/", "tmp.png");
        mCameraPhotoPath = tmpFile.getAbsolutePath();
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tmpFile;
    }

    private void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    private String getUploadPath(Uri uri) {
        // For a content URI the file path is looked up in the media store's DATA column. When the
        // URI is not a content URI, the row is missing or the value is null, the URI's own path is
        // used. Once the cursor is opened it is closed in every case.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getActivity().getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Gallery picks arrive as intent data, while a camera shot arrives with no intent, so the
        // stored photo path is used for it. A cancelled or failed pick leaves result null, skips
        // the upload, and still sends null to any pending callback.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    if (mCameraPhotoPath != null) {
                        result = Uri.parse(mCameraPhotoPath);
                    }
                } else {
                    result = intent == null || resultCode != Activity.RESULT_OK ? null
                            : intent.getData();

                }
            }
            if (result != null) {
                // Shows the loading state before the upload; each of the three callbacks below
                // ends it with loadDataComplete.
                loadDataStarted();
                UploadApi api = new UploadApi();
                api.uploadImage(getUploadPath(result), new DefaultHttpCallback() {

                    @Override
                    public void onSuccess(String responseString, ResultModel result, String url,
                                             boolean networkChange) {
                        // The generic result is cast to SuccessResultModel so that
                        // notifyAlbumUploaded can read the server's file path.
                        notifyAlbumUploaded(responseString, (SuccessResultModel) result, url, networkChange);

                    }

                    public void notifyAlbumUploaded(String responseString, SuccessResultModel result, String url,
                                                       boolean networkChange) {
                        super.onSuccess(responseString, result, url, networkChange);
                        loadDataComplete();
                        SuccessEntity entity = result.result;
                        // Example: a file_path of img/1.png gives the script
                        // album_callback('img/1.png'), which already has brackets, so callbackJs
                        // sends it unchanged.
                        String callback = "album_callback('" + entity.file_path + "')";
                        callbackJs(callback);
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
                        // Failures end the loading state and show the error message in a toast;
                        // the page gets no callback.
                        super.onFailure(error, responseString, url);
                        loadDataComplete();
                        showToast("服务异常:" + error.getMessage());
                    }

                    @Override
                    public void onNetworkError(NetworkError error, String responseString, String url) {
                        super.onNetworkError(error, responseString, url);
                        loadDataComplete();
                        showToast("请检查网络后重试");
                    }
                });
            }
            // Runs whether or not an upload started, so a WebView waiting on the callback gets an
            // answer, null when nothing was chosen.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // Without a pending callback the result is ignored. Otherwise the callback receives a
            // one-element array, or null on cancel, and is cleared so it is used only once.
            if (null == mUploadMessageForAndroid5) return;
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                            : intent.getData();
                    if (result != null) {
                        results = new Uri[]{result};
                    }
                }
            }
            mUploadMessageForAndroid5.onReceiveValue(results);
            mUploadMessageForAndroid5 = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and destroys the WebView and nulls the field, which callbackJsPost checks before
        // touching it.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }

        // Pairs with ShareSDK.initSDK in onAttach.
        ShareSDK.stopSDK();
    }

    public String mTitle;
    public String mUrl;

    /**
     * Last URL loaded by clickScheme; copyUrl puts it on the clipboard.
     */
    protected String mLastLoadUrl;

    /**
     * Share fields filled by set_share_info and share; showShareDialog falls back to the page
     * title and URL when they are empty.
     */
    protected String share_name = "";
    protected String share_conent = "";
    protected String share_image = "";
    protected String share_url = "";
    protected String share_channel = "";

    protected String mBackUrl;//JS设置的后退地址
    /**
     * Each URL appears at most once because clickScheme skips duplicates; goBack removes the last
     * entry, or resets the list to mUrl after a back-URL jump.
     */
    protected List<String> mWebForWardList = new ArrayList<>();//用于点击链接记录

    private JalraBexApp mApp;//用于UA

    /**
     * The video view shown by onShowCustomView and its callback; non-null only while full-screen
     * video is active.
     */
    protected View xCustomView;
    protected WebChromeClient.CustomViewCallback xCustomViewCallback;

    /**
     * True means a full web screen, where links load in this WebView and the loading bar shows.
     * False means embedded use, where links are posted as ShareParams events instead.
     */
    protected boolean isWebActivity = false;
    protected boolean isNeedRefresh = true;

    protected boolean canGoBack() {
        // When the page has set a back URL, the WebView history is dropped, so going back can only
        // lead to that URL. Returns true for a back URL, or when at least two URLs were recorded
        // and the WebView has history.
        if (HuRunUtils.isNotEmpty(mBackUrl))
            mWebView.clearHistory();

        return HuRunUtils.isNotEmpty(mBackUrl) || (mWebForWardList.size() > 1 && mWebView.canGoBack());
    }

    protected void goBack() {
        // Call only after canGoBack returned true. With a back URL, the list restarts from mUrl
        // and the back URL is used once. Otherwise the list must have an entry to remove, and the
        // title resets to mDefaultTitle until the previous page reports its own.
        if (HuRunUtils.isNotEmpty(mBackUrl)) {
            mWebView.loadUrl(mBackUrl);
            mWebForWardList.clear();
            mWebForWardList.add(mUrl);

            mBackUrl = "";
        } else {
            mWebForWardList.remove(mWebForWardList.size() - 1);
            setTitle(mDefaultTitle);
            mWebView.goBack();
        }
    }

    /**
     * Loads the current page; called from onResume, and for wv_refresh after mUrl has been
     * replaced.
     */
    public abstract void loadUrl();


    public boolean clickScheme(String url) {
        //处理被墙网址
        if (UrlBlackList.getInstance().isBlocked(url)) {
            // A blocked URL shows the error view with its own icon and message and is reported as
            // handled, so it never loads.
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);

            ImageView none_image = (ImageView) mErrView.findViewById(R.id.none_image);
            none_image.setImageResource(R.drawable.ic_black_err);
            TextView textView = (TextView) mErrView.findViewById(R.id.information_text);
            textView.setText(getString(R.string.web_black_error));

            return true;
        }

        if (!TextUtils.isEmpty(url)) {
            // Every non-empty URL first passes through UrlSecretUtils with the device ID, and the
            // result, not the original, is used from here on.
            String newUrl = UrlSecretUtils.initSecret(url, mDeviceId);
            // A non-null Uri from SchemeUtil leads to handling by mode: copy, share, reload, the
            // trade SDK's item page for "gear" with an item ID, or otherwise SchemeUtil opening a
            // native screen.
            Uri uri = SchemeUtil.paserURL(newUrl);
            if (uri != null) {
                HupuSchemeComm scheme = new HupuSchemeComm();
                scheme.paser(uri);
                if ("wv_copy_url".equals(scheme.mode)) {
                    copyUrl();
                } else if ("wv_share".equals(scheme.mode)) {
                    showShareDialog();
                } else if ("wv_refresh".equals(scheme.mode)) {
                    reloadWebView();
                } else if ("gear".equals(scheme.mode) && !TextUtils.isEmpty(scheme.tbId)) {
                    AlibcDetailPage alibcPage = new AlibcDetailPage(scheme.tbId);
                    // The item page opens with the native open type and the pid from the scheme;
                    // both trade callbacks do nothing.
                    AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                    AlibcTaokeParams taokeParams = new AlibcTaokeParams(scheme.taokePid, null, null);
                    AlibcTrade.show(getActivity(), alibcPage, showParams, taokeParams, null, new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(TradeResult tradeResult) {

                        }

                        @Override
                        public void onFailure(int i, String s) {

                        }
                    });
                } else {
                    SchemeUtil.paserURL(mBaseAct, newUrl);
                }
            } else {
                try {
                    // Schemes other than http and https go to any app that views them, and
                    // handling ends there. If starting that app throws, the error is logged and
                    // the URL falls through to the loading path below.
                    if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri u = Uri.parse(newUrl);
                        intent.setData(u);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // In a full web screen the URL loads here and is recorded once, while being
                // offline shows the error view instead. Embedded fragments post the URL and
                // current title as a ShareParams event.
                if (isWebActivity) {
                    if (!NetworkUtil.isNetworkAvailable(mApp)) {
                        mProgressBar.setVisibility(View.GONE);
                        mWebView.setVisibility(View.GONE);
                        mErrView.setVisibility(View.VISIBLE);
                        return true;
                    }
                    mLastLoadUrl = newUrl;
                    mWebView.loadUrl(newUrl);

                    if (!mWebForWardList.contains(newUrl)) {
                        mWebForWardList.add(newUrl);
                    }
                } else {
                    EventBus.getDefault().post(new ShareParams(newUrl, mTitle, true));
                }
            }
            // Any non-empty URL counts as handled; only an empty one returns false and lets the
            // WebView proceed.
            return true;
        }

        return false;
    }

    protected void copyUrl() {
        // Copies mLastLoadUrl, which WebView back navigation through goBack does not update.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", mLastLoadUrl));

        showToast("已复制到剪贴板");
    }

    protected void showShareDialog() {

        // Each value falls back when empty: the title to mTitle, the image to the hosting
        // activity's "information_content_local_for_imageurl" extra, and the URL to mUrl. The
        // QR-code flag is off and share type 4 is passed.
        HashMap<String, Object> map = new HashMap<String, Object>();

        //标题
        String shareName = HuRunUtils.isEmpty(share_name) ? mTitle : share_name;
        map.put(ShareKeys.shareTitleKey, shareName);
        //描述
        map.put(ShareKeys.shareDesKey, share_conent);
        //图片地址
        String shareImage = HuRunUtils.isNotEmpty(share_image) ?
                share_image : getActivity().getIntent()
                .getStringExtra("information_content_local_for_imageurl");
        map.put(ShareKeys.shareImageUrlKey, shareImage);
        //分享URL
        map.put(ShareKeys.shareUrlKey, HuRunUtils.isNotEmpty(share_url) ? share_url : mUrl);
        //是否显示二维码
        map.put(ShareKeys.shareIsShowKey, false);
        //分享类型
        map.put(ShareKeys.shareTypeKey, 4);

        ShareDialog doubleDialog = ShareDialog.getDoubleDialog(getActivity(), map);
        doubleDialog.setUmengKeyValue("Browser");

        // When the page has set a channel, sharing goes straight to it without showing the dialog.
        if (HuRunUtils.isNotEmpty(share_channel))
            doubleDialog.shareChannel(share_channel);
        else
            doubleDialog.goDialogShow();
    }

    protected ArrayList<WebDataEntity.WebItem> getDefaultItemData(boolean isHaveCopyButton, boolean isHaveShareButton) {
        // Items are added in the order share, copy, refresh, and refresh is always added, so the
        // list holds one to three items. Their scheme strings carry wv_share, wv_copy_url and
        // wv_refresh, the modes clickScheme acts on.
        ArrayList<WebDataEntity.WebItem> webItems = new ArrayList<>();

        if (isHaveShareButton) {
            WebDataEntity.WebItem share = new WebDataEntity.WebItem();
            share.icon = "";
            share.name = "分享";
            share.scheme = "joggers://wv_share";
            share.position = 1;
            share.defaultIcon = R.drawable.ic_more_share;

            webItems.add(share);
        }

        if (isHaveCopyButton) {
            WebDataEntity.WebItem copy = new WebDataEntity.WebItem();
            copy.icon = "";
            copy.name = "复制链接";
            copy.scheme = "joggers://wv_copy_url";
            copy.position = 1;
            copy.defaultIcon = R.drawable.ic_more_copy;

            webItems.add(copy);
        }

        WebDataEntity.WebItem refresh = new WebDataEntity.WebItem();
        refresh.icon = "";
        refresh.name = "刷新";
        refresh.scheme = "joggers://wv_refresh";
        refresh.position = 1;
        refresh.defaultIcon = R.drawable.ic_more_refresh;

        webItems.add(refresh);

        return webItems;
    }
}
