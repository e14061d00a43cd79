/*
 * Abstract activity base that hosts a WebView, turns page JavaScript calls into native actions,
 * and routes link clicks through blocking, app-scheme handling, external intents, file picking,
 * uploading and sharing. Page scripts reach hupuJW through the "jw" interface. Each api name
 * either writes a field directly or posts a message to mHandler, whose handleMessage applies the
 * change on the main thread and then answers the page through callbackJs. Navigation goes from
 * shouldOverrideUrlLoading into clickScheme, which appends loaded URLs to mWebForWardList;
 * canGoBack, goBack and onPageFinished all read that list. Subclasses supply loadUrl, must call
 * initView before onResume touches the views, and may override the empty title, button,
 * share-channel and setTopMenu hooks.
 */
package com.jalrabex.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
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
import app.event.RangeParams;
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
import com.jalrabex.R;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.data.WebDataEntity;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.dialog.TipDialog;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.impl.DefaultHttpCallback;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、isWebActivit 用于判断使用WebView展现网页和分享类型的界面。
 *
 */
public abstract class HupuWebActivity extends JalraBexActivity implements HupuJavaScriptInterface.IHupuJSInterface {

    //url
    public String mUrl;
    //Title
    public String mTitle;
    /**
     * Fallback title, used when onReceivedTitle gets a null title and whenever goBack steps back
     * through WebView history.
     */
    public String mDefaultTitle;
    //查看视频Layout
    protected FrameLayout mVideoLayout;
    //顶部View
    protected RelativeLayout mTopLayout;
    /**
     * Set to null in onDestroy; callbackJsPost checks for null so that scripts queued late are
     * dropped instead of reaching a destroyed view.
     */
    protected WebView mWebView;
    /**
     * Holds this activity as its IHupuJSInterface. It is registered under the name "jw" in
     * initWebView, and onPageStarted passes it the URL of each page that starts loading.
     */
    private final HupuJavaScriptInterface mJsInterface = new HupuJavaScriptInterface(this);
    //进度条
    protected ProgressBar mProgressBar;
    //错误View
    protected View mErrView;
    //分享相关Title
    protected String share_name = "";
    //分享相关内容
    protected String share_conent = "";
    //分享相关图片
    protected String share_image = "";
    //分享相关连结
    protected String share_url = "";
    //分享Channel
    protected String share_channel = "";
    /**
     * URLs loaded in place by clickScheme, with no duplicates. A size above one shows the close
     * button and lets the back key step back; goBack removes the last entry, and the back-URL path
     * resets the list to just mUrl.
     */
    protected List<String> mWebForWardList = new ArrayList<String>();
    /**
     * When true, link clicks load inside this WebView and progress is shown. When false, the
     * progress bar stays hidden and clickScheme posts a ShareParams event instead of loading the
     * link.
     */
    protected boolean isWebActivity = false;
    /**
     * 0x13 is 19, outside the 0 to 15 range of the other message codes, so script-callback
     * messages never collide with a UI case in handleMessage.
     */
    private final int MSG_LOADJS = 0x13;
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
    private final int MSG_WV_REFRESH = 15;
    /**
     * Request codes that onActivityResult uses to choose the single-Uri delivery path or the Uri[]
     * delivery path.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Pending callback for the single-Uri chooser path. It is null when the chooser was opened by
     * the "upload_file" bridge call, and it is cleared after one delivery so the WebView never
     * receives a second value.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * createImageFile first sets this to the bare absolute path, and the openers then overwrite it
     * with a "file:" prefix so that Uri.parse yields a file Uri. onActivityResult falls back to it
     * when the camera returns no result intent.
     */
    private String mCameraPhotoPath;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * activity. Work posted from hupuJW therefore runs on that thread, where view changes are
     * allowed, and messages run in the order they were sent.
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

                // hupuJW puts a Boolean in msg.obj: true maps to VISIBLE and false maps to GONE.
                // The same pattern applies to the close and share buttons.
                case MSG_BACK_BTN:
                    boolean status = (Boolean) msg.obj;
                    setBackVisible(status == true ? View.VISIBLE : View.GONE);
                    break;
                case MSG_CLOSE_BTN:
                    boolean status2 = (Boolean) msg.obj;
                    setCloseVisible(status2 == true ? View.VISIBLE : View.GONE);
                    break;
                case MSG_SHARE_BTN:
                    boolean status3 = (Boolean) msg.obj;
                    setShareVisible(status3 == true ? View.VISIBLE : View.GONE);
                    break;
                // Any missing key becomes "", and showShareDialog treats an empty value as "use
                // the fallback". For example, with no "link_url" the share link falls back to
                // mUrl.
                case MSG_SHARE_INFO:
                    try {
                        JSONObject jsonobject = (JSONObject) msg.obj;
                        share_name = JSONUtil.getValue(jsonobject, "title",
                                "");
                        share_conent = JSONUtil.getValue(jsonobject, "description",
                                "");
                        share_image = JSONUtil.getValue(jsonobject, "img_url", "");
                        share_url = JSONUtil.getValue(jsonobject, "link_url", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // For this message msg.obj holds the JavaScript callback name. The chosen channel
                // was already stored in share_channel by hupuJW before the message was posted.
                case MSG_SHARE_CHANNEL:
                    String channel = (String) msg.obj;
                    setShareChannel(channel);
                    break;
                // saveWebView returns the saved file path or null. On null the case stops without
                // calling the page back. Otherwise a media-scan broadcast makes the file visible
                // to galleries, the page callback runs, and an activity is started for the
                // "hupu_screenshot" action with the path as the "sharePath" extra.
                case MSG_SCREENSHOT:
                    String capturePath = ImageUtil.saveWebView(mWebView);
                    if (capturePath == null) break;
                    HupuWebActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(capturePath))));
                    callbackJs(msg.obj.toString());
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("hupu_screenshot");
                    sendIntent.putExtra("sharePath", capturePath);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(sendIntent);
                    break;
                // The navigation-config case and the gear-search case below both hand the parsed
                // WebDataEntity to the setTopMenu hook.
                case MSG_WV_NEW:
                    WebDataEntity webDataEntity = (WebDataEntity) msg.obj;
                    setTopMenu(webDataEntity);
                    break;
                case MSG_WV_NEW_SEARCH:
                    WebDataEntity webDataEntitySearch = (WebDataEntity) msg.obj;
                    setTopMenu(webDataEntitySearch);
                    break;
                // msg.obj is the Object[]{json, callback} pair built in hupuJW. showAlertDialog
                // decides between a toast and a dialog based on the "button" value.
                case MSG_ALERT:

                    try {
                        Object[] obj = (Object[]) msg.obj;
                        JSONObject jsonObject = (JSONObject) obj[0];
                        String alertTitle = JSONUtil.getValue(jsonObject, "title", "");
                        String button = JSONUtil.getValue(jsonObject, "button", "");
                        String alertCallback = (String) obj[1];
                        showAlertDialog(alertTitle, button, alertCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // msg.obj is String[]{title, callback}. The callback runs only if the user presses
                // the confirm button.
                case MSG_CONFIRM:
                    String[] titleAndCallback = (String[]) msg.obj;
                    showConfirmDialog(titleAndCallback[0], titleAndCallback[1]);

                    break;
                // selectIndex ends at the last index whose URL equals "current", or stays 0 if
                // none matches. For example, url ["a","b","a"] with current "a" gives index 2. A
                // missing "url" array throws from getJSONArray and is caught, so no ImageParams
                // event is posted in that case.
                case MSG_LIGHT_BOX:
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        Log.d("cfl", "jsonObject: " + jsonObject);
                        String img = jsonObject.optString("current");
                        JSONArray jsonArray = jsonObject.getJSONArray("url");
                        Log.d("cfl", "array: " + jsonArray.length());
                        if (jsonArray != null) {
                            ArrayList<String> imgUrlList = new ArrayList<>();
                            int selectIndex = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String currentImg = jsonArray.optString(i);
                                imgUrlList.add(currentImg);
                                if (img != null && img.equals(currentImg)) {
                                    selectIndex = i;
                                }
                            }
                            EventBus.getDefault().post(new ImageParams(imgUrlList, selectIndex));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // An empty URL is ignored. Otherwise it replaces mUrl, and the subclass's loadUrl
                // reloads the page from it.
                case MSG_WV_REFRESH:
                    String url = (String) msg.obj;
                    if (HuRunUtils.isNotEmpty(url)) {
                        mUrl = url;
                        loadUrl();
                    }
                    break;
                // callbackJs routes every script callback through this case, so each callback is
                // queued behind the UI messages that were sent before it.
                case MSG_LOADJS:
                    callbackJsPost(msg.obj.toString());
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Last navigation config parsed from "wv_setnav" or "wv_new_gearsearch"; each call replaces
     * the previous one.
     */
    protected WebDataEntity mWebDataEntity;
    /**
     * Set by the "back_url" bridge call. While it is non-empty, the back key loads this URL
     * instead of walking history, and goBack clears it after one use.
     */
    protected String mBackUrl;
    //视频相关
    protected View xCustomView;

    protected WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * onResume reloads only while this is true. Both file-chooser openers set it to false so that
     * returning from the picker does not reload the page and lose the upload flow.
     */
    protected boolean isNeedRefresh = true;
    private WebViewClient mViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // On versions before KitKat, initWebView turns off automatic image loading. It is
            // switched back on here once the page finishes, so the text can render before the
            // images.
            if (view != null && view.getSettings() != null && !view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);

            // The close button is shown only after clickScheme has loaded at least a second URL in
            // place. For example, a list of [A] hides it and [A, B] shows it.
            if (mWebForWardList.size() > 1) {
                setCloseVisible(View.VISIBLE);
            } else {
                setCloseVisible(View.GONE);
            }

        }

        //WebView开始加载网页时回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Tells the JS interface which page is now current, then clears any earlier error
            // state so the new load is visible.
            super.onPageStarted(view, url, favicon);
            mJsInterface.setPageUrl(url);
            if (isWebActivity) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            mWebView.setVisibility(View.VISIBLE);
            mErrView.setVisibility(View.GONE);
        }

        // A true result stops the WebView from loading the URL itself. clickScheme returns true
        // for every non-empty URL, so only an empty URL is left for the WebView to load.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return clickScheme(url);
        }

        // Replaces the WebView with the error view; tapping that view calls reloadWebView through
        // treatClickEvent.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);
        }

        // Logs the SSL error and calls handler.cancel(), so a page with a certificate error does
        // not load.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
            AppLog.info("zwb", "onReceivedSslError" + e.toString());
            handler.cancel();
        }
    };

    /**
     * ShareSDK is initialized here and stopped in onDestroy, which ties its lifetime to this
     * activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
    }

    /**
     * Reloads on every resume while isNeedRefresh is true. When offline it shows the error view
     * instead. It reads views set in initView, so initView must already have run.
     */
    @Override
    protected void onResume() {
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

    /**
     * Inflates the shared layout and binds the views that every other method uses, then configures
     * the WebView. The error view's click is routed to treatClickEvent.
     */
    protected void initView() {
        setContentView(R.layout.layout_hupu_web);
        mVideoLayout = (FrameLayout) findViewById(R.id.hupu_video_layout);
        mTopLayout = (RelativeLayout) findViewById(R.id.hupu_web_top);
        mWebView = (WebView) findViewById(R.id.hupu_web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.hupu_web_progress);
        mErrView = findViewById(R.id.hupu_web_err);
        if (isWebActivity) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
        setOnClickListener(R.id.hupu_web_err);
        initWebView();
    }

    /**
     * Three cases are handled. With a pending mBackUrl, history is cleared and the method returns
     * true, so goBack loads that URL. With at most one tracked URL, it returns false and the
     * activity closes. Otherwise the WebView's own history decides; for example, [A, B] defers to
     * mWebView.canGoBack().
     */
    protected boolean canGoBack() {
        if (HuRunUtils.isNotEmpty(mBackUrl)) {
            mWebView.clearHistory();
        } else if (mWebForWardList.size() <= 1) {
            return false;
        } else {
            return mWebView.canGoBack();
        }
        return true;
    }

    /**
     * The back-URL branch loads mBackUrl, resets the tracked list to just mUrl and consumes the
     * back URL. The history branch relies on canGoBack having seen more than one entry, so
     * removing the last entry never runs on an empty list.
     */
    protected void goBack() {
        if (HuRunUtils.isNotEmpty(mBackUrl)) {
            mWebView.loadUrl(mBackUrl);
            mWebForWardList.clear();
            mWebForWardList.add(mUrl);
            mBackUrl = "";
        } else {
            mWebForWardList.remove(mWebForWardList.size() - 1);
            //返回上一个链接，如果上一个链接的title也要动态更新，这里需要处理
            setTitle(mDefaultTitle);
            mWebView.goBack();
        }
    }

    /**
     * A back press either steps back or stops loading and finishes the activity with RESULT_OK and
     * a slide-out animation. Either way it returns false without passing the back key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (canGoBack()) {
                goBack();
            } else {
                mWebView.stopLoading();
                setResult(android.app.Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Appends " JoggersV1/" and the app version to the default user agent. It enables JavaScript,
     * which the "jw" bridge needs, and DOM storage. Mixed HTTP/HTTPS content is allowed in
     * compatibility mode on Lollipop and later.
     */
    protected void initWebView() {
        WebSettings setting = mWebView.getSettings();
        setting.setUserAgentString(setting.getUserAgentString() + " JoggersV1/" + mApp.getVerName());
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(false);
        setting.setSupportZoom(false);
        setting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setting.setLoadsImagesAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } else {
            setting.setLoadsImagesAutomatically(false);
        }
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Pages call into hupuJW through the global object named "jw".
        mWebView.addJavascriptInterface(mJsInterface, "jw");
        new MobclickAgentJSInterface(this, mWebView, mChromeClient);

        mWebView.setWebChromeClient(mChromeClient);
        // Downloads are not saved inside the app; MyWebViewDownLoadListener hands the URL to
        // another app.
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebView.setWebViewClient(mViewClient);
    }

    /**
     * Tapping the error view retries the load before the base class handles the click.
     */
    @Override
    public void treatClickEvent(int viewId) {
        if (viewId == R.id.hupu_web_err) {
            reloadWebView();
        }
        super.treatClickEvent(viewId);
    }

    /**
     * Session cookies are removed before the given cookie is set for the URL, then sync writes it
     * out. CookieSyncManager.createInstance must run before getInstance. Any exception is printed
     * and the cookie is skipped.
     */
    public void cookie(String url, String cookie) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            //清除session cookie
            cookieManager.removeSessionCookie();
            //设置cookie到特定的URL
            cookieManager.setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when an api name is handled. It returns false for an unknown name, for a null
     * js where the case needs one, or when parsing throws. Most cases send a UI message first and
     * then call callbackJs; both go to mHandler in order, so the page callback runs after the UI
     * change.
     */
    @Override
    public boolean hupuJW(String api_name, JSONObject js, String callback) {
        Log.d("zwb", "hupuJW = " + api_name + " callback :" + callback + " js:" + js);

        // One Message per call; each branch fills it in at most once before sending.
        Message msg = new Message();

        if ("set_title".equals(api_name)) {
            if (js != null) {
                try {
                    String value = js.getString("title");
                    msg.obj = value;
                    msg.what = MSG_SET_TILTE;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("back_button".equals(api_name)) {
            if (js != null) {
                try {
                    msg.obj = js.getBoolean("status");
                    msg.what = MSG_BACK_BTN;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("back_url".equals(api_name)) {
            // Only a field is written here, so no handler message is needed; the back key reads
            // mBackUrl later.
            if (js != null) {
                try {
                    mBackUrl = js.getString("url");
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("close_button".equals(api_name)) {
            if (js != null) {
                try {
                    msg.obj = js.getBoolean("status");
                    msg.what = MSG_CLOSE_BTN;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("share_button".equals(api_name)) {
            if (js != null) {
                try {
                    msg.obj = js.getBoolean("status");
                    msg.what = MSG_SHARE_BTN;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("set_share_info".equals(api_name)) {
            if (js != null) {
                try {
                    msg.obj = js;
                    msg.what = MSG_SHARE_INFO;
                    mHandler.sendMessage(msg);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("share".equals(api_name)) {
            // No immediate callbackJs here; the callback name travels in the message to the
            // MSG_SHARE_CHANNEL case.
            if (js != null) {
                try {
                    String channel = js.getString("channel");
                    this.share_channel = channel;
                    msg.obj = callback;
                    msg.what = MSG_SHARE_CHANNEL;
                    mHandler.sendMessage(msg);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("upload_file".equals(api_name)) {
            // A null web callback is passed, so the picked file reaches the page only through the
            // UploadApi path in onActivityResult. An unsupported path still returns true after the
            // toast. A missing "path" key throws, shows the error toast and falls through to
            // false.
            if (js != null) {
                try {
                    String path = js.getString("path");
                    if (path.equals("album")) {
                        //打开相册,图片文件加入拍照功能
                        openFileChooserImpl(null, "image/*");
                    } else if (path.equals("video")) {
                        //代表上传视频
                        openFileChooserImpl(null, "video/*");
                    } else {
                        showToast("文件类型不支持");
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("服务器异常");
                }

            }
        } else if ("scheme".equals(api_name)) {
            if (js != null) {
                try {
                    String value = js.getString("scheme");
                    SchemeUtil.paserURL(context, value);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("screenshot".equals(api_name)) {
            // Needs no js argument; the callback name is carried to the MSG_SCREENSHOT case and
            // runs only if saving succeeds.
            msg.obj = callback;
            msg.what = MSG_SCREENSHOT;
            mHandler.sendMessageDelayed(msg, 0);
            return true;
        } else if ("get_location".equals(api_name)) {
            // The callback argument is ignored; the page always receives
            // get_location_callback({...}). If a put throws, the fields added before it are still
            // sent.
            JSONObject location = new JSONObject();
            try {
                location.put("lat", HuRunUtils.mLat);
                location.put("lng", HuRunUtils.mLng);
                location.put("province", HuRunUtils.mProvince);
                location.put("city", HuRunUtils.mCity);
                location.put("region", HuRunUtils.mDistrict);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackJs("get_location_callback(" + location + ")");
            return true;

        } else if ("wv_setnav".equals(api_name)) {
            if (js != null) {
                try {
                    // Both navigation api names parse into a fresh mWebDataEntity, so the field
                    // always holds the last config received.
                    mWebDataEntity = new WebDataEntity();
                    mWebDataEntity.paser(js);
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
            if (js != null) {
                try {
                    mWebDataEntity = new WebDataEntity();
                    mWebDataEntity.paser(js);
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
            if (js != null) {
                try {
                    // The callback is deferred: showAlertDialog runs it immediately for a toast,
                    // or after the dialog button is pressed.
                    Object[] object = new Object[]{js, callback};
                    msg.obj = object;
                    msg.what = MSG_ALERT;
                    mHandler.sendMessageDelayed(msg, 0);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("confirm".equals(api_name)) {
            if (js != null) {
                try {
                    // The title is required; a missing key throws, and false is returned.
                    String value = js.getString("title");
                    String[] object = new String[]{value, callback};
                    msg.obj = object;
                    msg.what = MSG_CONFIRM;
                    mHandler.sendMessageDelayed(msg, 0);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("lightbox".equals(api_name)) {
            Log.d("cfl", "api_name: " + api_name);
            // The page callback is queued right after the lightbox message, before any viewer
            // listening on EventBus reacts.
            if (js != null) {
                try {
                    msg.obj = js;
                    msg.what = MSG_LIGHT_BOX;
                    mHandler.sendMessageDelayed(msg, 0);
                    callbackJs(callback);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("wv_refresh".equals(api_name)) {
            if (js != null) {
                try {
                    msg.obj = js.getString("url");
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

    //前端调用原生相关方法，成功失败回调
    protected void callbackJs(String value) {
        if (HuRunUtils.isNotEmpty(value)) {
            if (!value.contains("(")) {
                value += "()";
            }
            Message message = new Message();
            message.what = MSG_LOADJS;
            message.obj = value;
            mHandler.sendMessage(message);
        }
    }

    /**
     * The WebView is checked for null both before posting and inside the Runnable, because
     * onDestroy can null it between the two. The script runs through a "javascript:" URL.
     */
    private void callbackJsPost(final String value) {
        if (mWebView == null) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null) {
                    return;
                }
                mWebView.loadUrl("javascript:" + value);
            }
        });
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg, String type) {
        mUploadMessage = uploadMsg;
        isNeedRefresh = false;
        //这里添加原生系统选择
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (TextUtils.isEmpty(type)) {
            type = "image/*";
        }
        fileIntent.setType(type);
        Intent captureIntent = null;
        if (type.equals("image/*")) {
            captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    // The "PhotoPath" extra holds the bare path that createImageFile just stored,
                    // before the "file:" prefix is added below.
                    captureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (photoFile != null) {
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    System.out.println(mCameraPhotoPath);
                } else {
                    captureIntent = null;
                }

            }
        }
        Intent[] chooserIntents = null;
        if (captureIntent != null) {
            chooserIntents = new Intent[]{captureIntent};
            System.out.println(captureIntent);
        } else {
            // An empty array keeps EXTRA_INITIAL_INTENTS present, so the chooser shows only the
            // content picker.
            chooserIntents = new Intent[]{};
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
        if (type.equals("image/*")) {
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        } else {
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, chooserIntents);
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Same chooser as the single-Uri opener but always limited to images, because
     * onShowFileChooser passes no type. The result arrives under
     * FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        isNeedRefresh = false;
        //这里添加原生系统选择
        Intent captureIntent = null;
        captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                captureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                System.out.println(mCameraPhotoPath);
            } else {
                captureIntent = null;
            }

        }
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("image/*");
        Intent[] chooserIntents = null;
        if (captureIntent != null) {
            chooserIntents = new Intent[]{captureIntent};
            System.out.println(captureIntent);
        } else {
            chooserIntents = new Intent[]{};
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, chooserIntents);
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * Always the same file, tmp.png at the external storage root, so each capture overwrites the
     * previous one. The file is created empty if absent; an IOException is printed and the File is
     * still returned.
     */
    private File createImageFile() {
        File f = new File(Environment.getExternalStorageDirectory() + "/", "tmp.png");
        mCameraPhotoPath = f.getAbsolutePath();
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }


    /**
     * Non-content URIs return their path directly; for example, "file:/sdcard/tmp.png" gives
     * "/sdcard/tmp.png". Content URIs are copied 8 KB at a time into the cache file "upload_tmp",
     * which each call overwrites. On any failure the URI's own path is returned instead.
     */
    private String getUploadPath(Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            File f = new File(getCacheDir(), "upload_tmp");
            OutputStream out = new FileOutputStream(f);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                out.close();
            }
            return f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return uri.getPath();
        }
    }

    /**
     * Handles alerts, titles, progress, full-screen video and file choosing for the WebView.
     */
    private WebChromeClient mChromeClient = new WebChromeClient() {
        private View xprogressvideo;

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Page alerts become toasts, and result.confirm() is called at once so the page script
            // continues without waiting.
            Toast.makeText(HupuWebActivity.this, message, Toast.LENGTH_SHORT).show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Stored in mTitle so that showShareDialog can fall back to the page title.
            if (title != null) {
                mTitle = title;
            } else {
                mTitle = mDefaultTitle;
            }
            setTitle(mTitle);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress reaching 100 always hides the bar. Lower values show and update it only
            // when isWebActivity is true.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (isWebActivity) {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The orientation change and the hiding of the WebView and top bar happen before the
            // check. If a custom view is already showing, the new one is refused through its own
            // callback.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.INVISIBLE);
            mTopLayout.setVisibility(View.GONE);
            if (xCustomView != null) {
                callback.onCustomViewHidden();

            } else {

                mVideoLayout.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                mVideoLayout
                        .setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is full-screen, so a stray hide call does not touch
            // orientation or the views.
            if (xCustomView == null)// 不是全屏播放状态
                return;

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            xCustomView.setVisibility(View.GONE);
            mVideoLayout.removeView(xCustomView);
            xCustomView = null;
            mVideoLayout.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            mTopLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg, "image/*");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg, acceptType);
        }

        // Returning true tells the WebView that filePathCallback will be answered, which
        // onActivityResult does exactly once.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(filePathCallback);
            return true;
        }
    };

    /**
     * Shared by the error-view tap and the "wv_refresh" scheme. When offline it shows the error
     * view instead of reloading.
     */
    public void reloadWebView() {
        if (!NetworkUtil.isNetworkAvailable(mApp)) {
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);

        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            mErrView.setVisibility(View.GONE);
            mWebView.reload();
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL is opened with ACTION_VIEW. If no app can handle it, the exception
            // is printed and nothing else happens.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //虚方法
    public abstract void loadUrl();

    /**
     * Empty hooks; subclasses override them to update their own top bar. handleMessage, goBack and
     * onReceivedTitle call them.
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
     * An empty button label means a toast plus an immediate callback. Otherwise a TipDialog shows
     * the label, and only its right button dismisses the dialog and calls the page back.
     */
    protected void showAlertDialog(String value, String button, final String callback) {
        if (HuRunUtils.isEmpty(button)) {
            showToast(value);
            callbackJs(callback);
        } else {
            final TipDialog tipDialog = new TipDialog(this, value, button);
            tipDialog.setDialogListener(new TipDialog.TipDialogListener() {
                @Override
                public void leftButtonClick() {

                }

                @Override
                public void rightButtonClick() {
                    tipDialog.dismiss();
                    callbackJs(callback);
                }
            });
            tipDialog.show();
        }
    }

    protected void showConfirmDialog(String title, final String callback) {
        // The right button confirms and calls the page back; the left button only dismisses, so
        // the page is never told that the user cancelled.
        final TipDialog tipDialog = new TipDialog(this, title, "确定", "取消");
        tipDialog.setDialogListener(new TipDialog.TipDialogListener() {
            @Override
            public void leftButtonClick() {
                tipDialog.dismiss();
            }

            @Override
            public void rightButtonClick() {
                tipDialog.dismiss();
                callbackJs(callback);
            }
        });
        tipDialog.show();
    }

    /**
     * Hook for the navigation config from hupuJW; subclasses build their menu from it, for example
     * with getDefaultItemData.
     */
    protected void setTopMenu(WebDataEntity entity) {
    }

    //点击网页的Scheme，处理或者加载网页
    public boolean clickScheme(String url) {
        boolean result = false;
        // The blocklist is checked before anything else. A blocked URL reuses the error view with
        // its own image and text and returns true, so nothing loads.
        if (UrlBlackList.getInstance().isBlocked(url)) {
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrView.setVisibility(View.VISIBLE);
            ImageView error_image = (ImageView) mErrView.findViewById(R.id.none_image);
            error_image.setImageResource(R.drawable.ic_black_err);
            TextView error_text = (TextView) mErrView.findViewById(R.id.information_text);
            error_text.setText(getString(R.string.web_black_error));
            result = true;
        } else {
            if (!TextUtils.isEmpty(url)) {
                // The URL is passed through initSecret with the device id before any parsing, so
                // both the scheme dispatch and the loaded page see the transformed URL.
                url = UrlSecretUtils.initSecret(url, mDeviceId);
                Uri val = SchemeUtil.paserURL(url);
                if (val != null) {
                    HupuSchemeComm comm = new HupuSchemeComm();
                    comm.paser(val);
                    if ("wv_copy_url".equals(comm.mode)) {
                        copyUrl();
                        return true;
                    }
                    if ("wv_share".equals(comm.mode)) {
                        showShareDialog();
                        return true;
                    }
                    if ("wv_refresh".equals(comm.mode)) {
                        reloadWebView();
                        return true;
                    }
                    if ("wv_gear_home".equals(comm.mode)) {
                        EventBus.getDefault().post(new RangeParams("GearHomeFragment", 4, 0));
                        finish();
                        return true;
                    }
                    // A "gear" mode with a non-empty tbId opens a native AlibcTrade detail page
                    // using comm.taokePid; its callbacks do nothing. Every other mode is passed to
                    // SchemeUtil.
                    if ("gear".equals(comm.mode) && !TextUtils.isEmpty(comm.tbId)) {
                        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                        AlibcTaokeParams taokeParams = new AlibcTaokeParams(comm.taokePid, null, null);
                        AlibcDetailPage page = new AlibcDetailPage(comm.tbId);
                        AlibcTrade.show(this, page, showParams, taokeParams, null,
                                new AlibcTradeCallback() {
                                    @Override
                                    public void onTradeSuccess(TradeResult tradeResult) {
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                    }
                                });
                    } else {
                        SchemeUtil.paserURL(mBaseAct, url);
                    }
                } else {
                    try {
                        // Non-HTTP URLs, for example "tel:123", go to ACTION_VIEW. If no app
                        // handles one, the exception is caught and the URL falls through to the
                        // loading branch below.
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            //自定义scheme 和拨打电话，可以直接调用应用或者系统界面
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isWebActivity) {
                        if (!NetworkUtil.isNetworkAvailable(mApp)) {
                            mProgressBar.setVisibility(View.GONE);
                            mWebView.setVisibility(View.GONE);
                            mErrView.setVisibility(View.VISIBLE);
                            return true;
                        }
                        // Recorded for copyUrl. A URL already in the list is not added again, so
                        // after A, B, A the list stays [A, B].
                        mLastLoadUrl = url;
                        mWebView.loadUrl(url);
                        if (!mWebForWardList.contains(url)) {
                            mWebForWardList.add(url);
                        }
                    } else {
                        // Outside web mode, links are not loaded here; a ShareParams event carries
                        // the URL and current title instead.
                        EventBus.getDefault().post(new ShareParams(url, mTitle, true));
                    }
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Set only by clickScheme's in-place loading branch; copyUrl copies whatever value it holds.
     */
    protected String mLastLoadUrl;

    protected void copyUrl() {
        // Copies the last URL loaded through clickScheme as plain text, then confirms with a
        // toast.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(
                "text",
                mLastLoadUrl);
        clipboard.setPrimaryClip(clip);
        showToast("已复制到剪贴板");
    }

    //显示分享的Dialog
    protected void showShareDialog() {
        // Each field falls back when the page gave no share info: title to mTitle, image to the
        // "information_content_local_for_imageurl" intent extra, and link to mUrl. A channel set
        // by the "share" bridge call shares through that channel directly instead of opening the
        // dialog.
        HashMap<String, Object> infaceMap = new HashMap<String, Object>();
        infaceMap.put(ShareKeys.shareTitleKey,
                HuRunUtils.isEmpty(share_name) ? mTitle
                        : share_name);// title
        infaceMap.put(ShareKeys.shareDesKey, share_conent);// des
        infaceMap.put(ShareKeys.shareImageUrlKey,
                HuRunUtils.isNotEmpty(share_image) ? share_image
                        : getIntent().getStringExtra(
                        "information_content_local_for_imageurl"));// 分享图片url
        infaceMap.put(ShareKeys.shareUrlKey, HuRunUtils.isNotEmpty(share_url) ? share_url : mUrl);// 资讯分享连结
        infaceMap.put(ShareKeys.shareIsShowKey, false); // 分享是否展示图文
        infaceMap.put(ShareKeys.shareTypeKey, 4);
        final ShareDialog shareDialog = ShareDialog.getDoubleDialog(this, infaceMap);
        shareDialog.setUmengKeyValue("Browser");
        if (HuRunUtils.isNotEmpty(share_channel)) {
            shareDialog.shareChannel(share_channel);
        } else {
            shareDialog.goDialogShow();
        }
        shareDialog.setShareCompleteListener(new ShareDialog.ShareCompleteListener() {
            @Override
            public void onStatus(int resultcode, String data) {
                // The share result is passed back as wv_share_callback('data'); the listener is
                // attached after the dialog is shown.
                String script = "javascript:wv_share_callback('" + data + "')";
                mWebView.loadUrl(script);
            }
        });
    }    //添加默认的item：分享、复制连接

    /**
     * Items come in a fixed order of share, copy link, refresh, and refresh is always included.
     * For example, (false, true) gives [share, refresh]. Each item's scheme comes back through
     * clickScheme when tapped.
     */
    protected ArrayList<WebDataEntity.WebItem> getDefaultItemData(boolean canshen, boolean hasShare) {
        ArrayList<WebDataEntity.WebItem> list = new ArrayList<>();
        if (hasShare) {
            WebDataEntity.WebItem item = new WebDataEntity.WebItem();
            item.icon = "";
            item.name = "分享";
            item.scheme = "joggers://wv_share";
            item.position = 1;
            item.defaultIcon = R.drawable.ic_more_share;
            list.add(item);
        }
        if (canshen) {
            WebDataEntity.WebItem item = new WebDataEntity.WebItem();
            item.icon = "";
            item.name = "复制链接";
            item.scheme = "joggers://wv_copy_url";
            item.position = 1;
            item.defaultIcon = R.drawable.ic_more_copy;
            list.add(item);
        }

        WebDataEntity.WebItem item = new WebDataEntity.WebItem();
        item.icon = "";
        item.name = "刷新";
        item.scheme = "joggers://wv_refresh";
        item.position = 1;
        item.defaultIcon = R.drawable.ic_more_refresh;
        list.add(item);
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and history cleared before destroy. Nulling the field makes
        // callbackJsPost ignore any script still queued after this point.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
        ShareSDK.stopSDK();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Single-Uri path: the result intent's data is used. With no intent, the camera file is
        // used; a cancel leaves result null. A non-null result is uploaded, and on success the
        // page gets album_callback('<server path>').
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    result = intent.getData();
                } else {
                    if (mCameraPhotoPath != null) {
                        result = Uri.parse(mCameraPhotoPath);
                    }
                }
            }
            if (result != null) {

                //上传文件
                loadDataStarted();
                UploadApi api = new UploadApi();
                api.uploadImage(getUploadPath(result), new DefaultHttpCallback<SuccessResultModel>() {
                    @Override
                    public void onSuccess(String responseString, SuccessResultModel resultModel, String url, boolean networkChange) {
                        super.onSuccess(responseString, resultModel, url, networkChange);
                        loadDataComplete();
                        callbackJs("album_callback('" + resultModel.result.file_path + "')");
                    }

                    @Override
                    public void onFailure(Throwable error, String responseString, String url) {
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
            // Runs after the upload starts and also on cancel, so the WebView callback always
            // receives a value, even null, and is cleared.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // Uri[] path: nothing happens if no callback is pending. Otherwise the picked URI, the
            // camera file or null on cancel is delivered once, and the callback is cleared.
            if (mUploadMessageForAndroid5 == null) {
                return;
            }
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    Uri result = intent.getData();
                    if (result != null) {
                        results = new Uri[]{result};
                    }
                }
            }

            mUploadMessageForAndroid5.onReceiveValue(results);
            mUploadMessageForAndroid5 = null;
        }

    }
}
