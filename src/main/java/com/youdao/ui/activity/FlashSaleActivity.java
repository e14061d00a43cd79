/*
 * Shows a flash-sale web page in a WebView under a header bar whose background fades in and whose
 * buttons switch icon set as the page scrolls. BaseActivity receives the controller and the
 * anonymous UI manager. The UI manager's onCreateView builds the views through initView and
 * initWebView and then asks the controller for the reminder tip state. Page script reaches hupuJW
 * through the "jw" bridge. Each request is posted to mHandler, which toggles header buttons or
 * hands share data to the controller. Views, mWebView and the controller's view cache flags
 * (isDisplay, isOpen) are shared by all the callbacks.
 */
package com.youdao.ui.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.event.ShareParams;

import network.NetworkUtil;

import com.jalrabex.JalraBexApp;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.AppLog;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.HupuJavaScriptInterface;
import com.jalrabex.utils.SchemeUtil;
import com.jalrabex.utils.UrlSecretUtils;
import com.umeng.analytics.MobclickAgentJSInterface;
import com.youdao.R;
import com.youdao.bll.controller.FlashSaleController;
import com.youdao.ui.uimanager.FlashSaleUIManager;
import com.youdao.ui.viewcache.FlashSaleViewCache;
import com.youdao.ui.widget.SaleWebView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class FlashSaleActivity extends BaseActivity<FlashSaleController, FlashSaleUIManager>
		implements HupuJavaScriptInterface.IHupuJSInterface {

	private ImageView flash_sale_gohome;
	private RelativeLayout flash_sale_head;
	private ImageView flash_sale_tip, flash_sale_share;
	private SaleWebView mWebView;
	/**
	 * Bridge object registered under the name "jw" in initWebView; it routes page calls back into
	 * hupuJW on this activity and is given each new page URL in onPageStarted.
	 */
	private final HupuJavaScriptInterface mJsInterface = new HupuJavaScriptInterface(this);

	/**
	 * Full-screen video view supplied by the WebView; non-null exactly while a custom view is
	 * shown, which is how onShowCustomView and onHideCustomView tell the state.
	 */
	protected View xCustomView;
	protected FrameLayout mVideoLayout;

	/**
	 * Callback that must be told when the custom view is dismissed; set together with xCustomView.
	 */
	protected WebChromeClient.CustomViewCallback xCustomViewCallback;

	// -----------跳转---------
	public static void gotoFlashSaleActivity(Context context, String flashId, String flashUrl, String imgUrl,
			String title, String desc) {
		// Packs the five values under the keys "flashid", "flashurl", "imgurl", "title" and
		// "desc", which any reader of this intent must use verbatim.
		Intent intent = new Intent();
		intent.setClass(context, FlashSaleActivity.class);
		intent.putExtra("flashid", flashId);
		intent.putExtra("flashurl", flashUrl);
		intent.putExtra("imgurl", imgUrl);
		intent.putExtra("title", title);
		intent.putExtra("desc", desc);
		context.startActivity(intent);
	}

	@Override
	public FlashSaleController createController() {
		return new FlashSaleController();
	}

	@Override
	public FlashSaleUIManager createUIManager() {
		// Returns the anonymous FlashSaleUIManager field declared below rather than creating a new
		// one, so the activity's views and the manager share state.
		return uiManager;
	}

	private FlashSaleViewCache getViewCache() {
		return getController().getViewCache();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Clicks are told apart by comparing the view reference, so each listener target must
			// be one of the fields assigned in initView.
			if (v == flash_sale_gohome) { // go back
				FlashSaleActivity.this.finish();
			} else if (v == flash_sale_tip) { // setting
				controller.clickTip();
			} else if (v == flash_sale_share) { // share

				showShareDialog();

			} else if (v == mErrView) {
				controller.reloadWeb();
			}
		}
	};

	/**
	 * Drives the header from the previous horizontal offset oldl over a 0–600 range.
	 */
	private SaleWebView.OnScrollChangedCallback mOnScrollChangedCallback = new SaleWebView.OnScrollChangedCallback() {

		@Override
		public void onScroll(int l, int t, int oldl, int oldt) {
			Log.e("flashsale", "newx = " + l + "; newy = " + t + "; oldx = " + oldl + "; oldy = " + oldt);
			// Offsets outside 0–600 leave the header as it was last set.
			if (oldl > 600 || oldl < 0) {
				return;
			}
			// Background alpha grows linearly, e.g. oldl 150 gives 150/600*255 = 63.75, truncated
			// to 63; oldl 450 gives 191.
			int d = (int) (((float) oldl / 600) * 255);
			flash_sale_head.setBackgroundColor(Color.argb(d, 34, 197, 229));
			// Below 300 the white icons fade out (oldl 150 gives alpha 0.5); between 300 and 600
			// the blue icons fade in (oldl 450 gives 0.5). At exactly 300 only the background
			// changes.
			if (oldl < 300) {
				setHeaderView(false, ((float) (300 - oldl)) / (float) 300);
			} else if (oldl > 300 && oldl < 600) {
				setHeaderView(true, ((float) (oldl - 300)) / (float) 300);
			}
		}
	};

	private FlashSaleUIManager uiManager = new FlashSaleUIManager() {

		public void showWebView(String url) {
			// Offline: the error view replaces the page, and the header is forced fully opaque
			// with blue icons at full alpha so the buttons stay visible on the error screen.
			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				mWebView.setVisibility(View.GONE);
				mErrView.setVisibility(View.VISIBLE);
				flash_sale_head.setBackgroundColor(Color.argb(255, 34, 197, 229));
				setHeaderView(true, (float) 1);
			} else {
				mWebView.setVisibility(View.VISIBLE);
				mErrView.setVisibility(View.GONE);

				// The URL is passed through UrlSecretUtils with the current network type before
				// loading; the header starts transparent with white icons at full alpha.
				mWebView.loadUrl(UrlSecretUtils.initSecret(url, NetworkUtil.getNetworkType(FlashSaleActivity.this)));
				flash_sale_head.setBackgroundColor(Color.argb(0, 34, 197, 229));
				setHeaderView(false, (float) 1);
			}

		}

		public void showTip() {
			// isDisplay decides whether the tip button is shown at all; isOpen picks its on or off
			// icon.
			if (getViewCache().isDisplay) {
				flash_sale_tip.setVisibility(View.VISIBLE);
				if (getViewCache().isOpen) {
					flash_sale_tip.setImageResource(R.drawable.btn_sale_tixing);
				} else {
					flash_sale_tip.setImageResource(R.drawable.btn_sale_untixing);
				}
			} else {
				flash_sale_tip.setVisibility(View.GONE);
			}
		}

		@Override
		public void setTitle(String title) {
			if (HuRunUtils.isNotEmpty(title)) {
			}
		}

		@Override
		public void setBackVisible(int backvisible) {
			flash_sale_gohome.setVisibility(backvisible);
		}

		@Override
		public void setCloseVisible(int closevisible) {

		}

		@Override
		public void setShareVisible(int sharevisible) {
			flash_sale_share.setVisibility(sharevisible);
		}

		@Override
		public void setShareChannel(String sharechannel) {

		}

		@Override
		public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
			// initView must run before anything touches the view fields; the returned null means
			// no view is handed back, since setContentView in initView installed the layout.
			initView();

			controller.getTipState();
			return null;
		}

		@Override
		public void onDestoryView() {
			// Stops and destroys the WebView and clears the field, so the null check makes a
			// second call do nothing.
			if (mWebView != null) {
				mWebView.stopLoading();
				mWebView.clearHistory();
				mWebView.setVisibility(View.GONE);
				mWebView.destroy();
				mWebView = null;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back finishes the activity with a slide-out animation instead of navigating WebView
		// history; the method still returns false in that case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	// ----------内部方法-----------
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

	@Override
	public boolean hupuJW(String method, JSONObject jsonobj, String callback) {

		// A fresh Message per call; each recognised method fills what and obj and posts to
		// mHandler.
		Message msg = new Message();
		// Pattern for each branch: a null jsonobj or a missing key (getString or getBoolean throw)
		// falls through to return false, and the JS callback then is not run.
		if ("set_title".equals(method)) {
			if (jsonobj != null) {
				try {
					String title = jsonobj.getString("title");
					msg.obj = title;
					msg.what = MSG_SET_TILTE;
					mHandler.sendMessage(msg);
					// The callback runs right after posting, so it can run before the handler has
					// applied the change.
					callbackJs(callback);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if ("back_button".equals(method)) {
			if (jsonobj != null) {
				try {
					boolean status = jsonobj.getBoolean("status");
					msg.obj = status;
					msg.what = MSG_BACK_BTN;
					mHandler.sendMessage(msg);
					callbackJs(callback);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if ("back_url".equals(method)) {
			if (jsonobj != null) {
				try {
					callbackJs(callback);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if ("close_button".equals(method)) {
			if (jsonobj != null) {
				try {
					boolean status = jsonobj.getBoolean("status");
					msg.obj = status;
					msg.what = MSG_CLOSE_BTN;
					mHandler.sendMessage(msg);
					callbackJs(callback);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if ("share_button".equals(method)) {
			if (jsonobj != null) {
				try {
					boolean status = jsonobj.getBoolean("status");
					msg.obj = status;
					msg.what = MSG_SHARE_BTN;
					mHandler.sendMessage(msg);
					callbackJs(callback);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if ("set_share_info".equals(method)) {
			if (jsonobj != null) {
				try {
					JSONObject data = jsonobj;

					msg.obj = data;
					msg.what = MSG_SHARE_INFO;
					mHandler.sendMessage(msg);

					callbackJs(callback);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if ("share".equals(method)) {
			if (jsonobj != null) {
				try {
					String channel = jsonobj.getString("channel");
					// The callback string, not the channel value, is what goes to
					// MSG_SHARE_CHANNEL, and this branch does not call callbackJs.
					msg.obj = callback;
					msg.what = MSG_SHARE_CHANNEL;
					mHandler.sendMessage(msg);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if ("upload_file".equals(method)) {
			if (jsonobj != null) {
				try {
					String path = jsonobj.getString("path");
					callbackJs(callback);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if ("scheme".equals(method)) {
			if (jsonobj != null) {
				try {
					String scheme = jsonobj.getString("scheme");
					callbackJs(callback);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if ("screenshot".equals(method)) {
			// Unlike the other methods, screenshot needs no JSON argument.
			callbackJs(callback);
			return true;
		}

		// False is returned for unknown methods and for any branch whose arguments were missing or
		// malformed.
		return false;
	}

	protected void callbackJs(String callback) {
		// A non-empty callback is executed as script by loading it as a javascript: URL in the
		// current page.
		if (HuRunUtils.isNotEmpty(callback)) {
			mWebView.loadUrl("javascript:" + callback);
		}
	}

	/**
	 * Created with no explicit Looper, so messages are handled on the thread that built the
	 * activity.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// This calls the activity's own setTitle, not the UI manager's.
			case MSG_SET_TILTE:
				String title = (String) msg.obj;
				setTitle(title);
				break;

			case MSG_BACK_BTN:
				// obj holds a boxed Boolean here; visibility is VISIBLE for true and GONE for
				// false. The share and close cases below follow the same rule.
				boolean status = (Boolean) msg.obj;
				uiManager.setBackVisible(status ? View.VISIBLE : View.GONE);
				break;

			case MSG_SHARE_INFO:
				try {
					JSONObject data = (JSONObject) msg.obj;
					controller.setShareData(data);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case MSG_SHARE_BTN:
				boolean bool_sharestatus = (Boolean) msg.obj;
				uiManager.setShareVisible(bool_sharestatus ? View.VISIBLE : View.GONE);
				break;
			case MSG_CLOSE_BTN:
				boolean bool_closestatus = (Boolean) msg.obj;
				uiManager.setCloseVisible(bool_closestatus ? View.VISIBLE : View.GONE);
				break;
			case MSG_SHARE_CHANNEL:
				String channel = (String) msg.obj;

				uiManager.setShareChannel(channel);

				break;

			}
		}
	};

	private void showShareDialog() {

		// The dialog is built from the controller's current share parameters, which MSG_SHARE_INFO
		// updates from page data.
		com.jalrabex.dialog.ShareDialog.getDoubleDialog(FlashSaleActivity.this,
				controller.getShareParams()).goDialogShow();

	}

	/**
	 * sethead默认白色 true 蓝色
	 * 
	 * @param isblu
	 */
	private void setHeaderView(boolean isblu, float alpha) {
		// true selects the blue icon set, false the default white one; the tip icon still follows
		// isOpen in both sets.
		if (isblu) {
			flash_sale_gohome.setImageResource(R.drawable.btn_back_blue);
			flash_sale_tip.setImageResource(getViewCache().isOpen ? R.drawable.btn_tixing_blue
					: R.drawable.btn_sale_untixing);
			flash_sale_share.setImageResource(R.drawable.btn_share_blue);
		} else {
			flash_sale_gohome.setImageResource(R.drawable.btn_sale_back);
			flash_sale_tip.setImageResource(getViewCache().isOpen ? R.drawable.btn_sale_tixing
					: R.drawable.btn_sale_untixing);
			flash_sale_share.setImageResource(R.drawable.btn_sale_share);
		}

		// The same alpha goes to all three buttons, so they always fade together.
		flash_sale_gohome.setAlpha(alpha);
		flash_sale_tip.setAlpha(alpha);
		flash_sale_share.setAlpha(alpha);
	}

	private void initView() {

		// Layout must be set before the lookups below; every view field used elsewhere is assigned
		// here.
		setContentView(R.layout.layout_flash_sale);
		flash_sale_head = (RelativeLayout) findViewById(R.id.flash_sale_head);
		flash_sale_gohome = (ImageView) findViewById(R.id.flash_sale_gohome);
		flash_sale_tip = (ImageView) findViewById(R.id.flash_sale_tip);
		flash_sale_share = (ImageView) findViewById(R.id.flash_sale_share);
		mWebView = (SaleWebView) findViewById(R.id.flash_sale_webview);
		mErrView = findViewById(R.id.web_err);
		mVideoLayout = (FrameLayout) findViewById(R.id.video_layout);

		flash_sale_gohome.setOnClickListener(mOnClickListener);
		flash_sale_tip.setOnClickListener(mOnClickListener);
		flash_sale_share.setOnClickListener(mOnClickListener);
		mWebView.setOnScrollChangedCallback(mOnScrollChangedCallback);
		mErrView.setOnClickListener(mOnClickListener);

		// The WebView is configured last, after mWebView has been looked up.
		initWebView();
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// Downloads are handed to whichever app handles ACTION_VIEW for the URL; if none
			// exists, the exception is only logged.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	protected void initWebView() {
		WebSettings set = mWebView.getSettings();
		// Prepends the app version to the default user agent so served pages can recognise this
		// client.
		set.setUserAgentString("JoggersV1" + JalraBexApp.getAppInstance().getVerName() + " "
				+ set.getUserAgentString());
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(false);
		set.setSupportZoom(false);
		set.setDomStorageEnabled(true);

		// Before KitKat, image loading starts off and onPageFinished turns it on, so text renders
		// first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			set.setLoadsImagesAutomatically(true);
		} else {
			set.setLoadsImagesAutomatically(false);
		}

		set.setUseWideViewPort(true);
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Page script reaches this activity through window.jw; JavaScript is enabled above for
		// this to work.
		mWebView.addJavascriptInterface(mJsInterface, "jw");
		mWebView.setWebChromeClient(mChromeClient);
		new MobclickAgentJSInterface(this, mWebView, mChromeClient);

		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		mWebView.setWebViewClient(mViewClient);
	}

	private WebChromeClient mChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A null title from the page is ignored; any other title goes to the activity's
			// setTitle.
			if (title != null) {
				setTitle(title);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}

		private View xprogressvideo;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// if a view already exists then immediately terminate the new one

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// The page and header are hidden and the orientation is set to landscape before the
			// existing-view check, so both happen on every call.
			mWebView.setVisibility(View.INVISIBLE);
			flash_sale_head.setVisibility(View.GONE);
			// With a custom view already showing, the new one is ended at once through its own
			// callback and is not added.
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			mVideoLayout.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			mVideoLayout.setVisibility(View.VISIBLE);

		}

		@Override
		public void onHideCustomView() {
			// Nothing to undo when no full-screen view is showing.
			if (xCustomView == null)// 不是全屏播放状态
				return;

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			mVideoLayout.removeView(xCustomView);
			xCustomView = null;
			mVideoLayout.setVisibility(View.GONE);
			// The stored callback is told last, after the view is removed and xCustomView cleared,
			// so a re-entrant show call finds no custom view.
			xCustomViewCallback.onCustomViewHidden();

			mWebView.setVisibility(View.VISIBLE);
			flash_sale_head.setVisibility(View.VISIBLE);

		}

		// 扩展浏览器上传文件
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			// These openFileChooser overloads are not declared by the public WebChromeClient API,
			// so they carry no @Override; all of them funnel into openFileChooserImpl.
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		}

		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {

			// Returning true tells the WebView this client owns the chooser and will deliver a
			// value to filePathCallback.
			openFileChooserImplForAndroid5(filePathCallback);
			return true;
		}
	};

	/**
	 * Pending file-chooser callbacks, one for each callback signature; each is set when a chooser
	 * opens and cleared after a value is delivered in onActivityResult.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	/**
	 * Request codes that route a chooser result back to the matching callback.
	 */
	public final static int FILECHOOSER_RESULTCODE = 1;
	public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data gives null, e.g. resultCode RESULT_CANCELED passes null
		// to the waiting page.
		Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (mUploadMessage != null) {
				// The callback is cleared after use so a later result cannot deliver a value to it
				// a second time.
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (mUploadMessageForAndroid5 != null) {
				mUploadMessageForAndroid5.onReceiveValue(result != null ? new Uri[] { result } : null);
				mUploadMessageForAndroid5 = null;
			}
		}
	}

	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		// Stores the callback before launching so onActivityResult can find it; the chooser offers
		// openable images only.
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		FlashSaleActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"),
				FILECHOOSER_RESULTCODE);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		// The Lollipop path wraps the image picker in an explicit ACTION_CHOOSER intent with its
		// own title.
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	/**
	 * 设置webview 监听器
	 */
	private WebViewClient mViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView webView, String url) {
			// Turns image loading on for pages that started with it off (pre-KitKat), so images
			// appear after the text.
			if (webView != null && webView.getSettings() != null
					&& !webView.getSettings().getLoadsImagesAutomatically()) {
				webView.getSettings().setLoadsImagesAutomatically(true);
			}
			super.onPageFinished(webView, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bridge learns each page URL as loading starts; the error view is also cleared
			// because a new load is underway.
			mJsInterface.setPageUrl(url);
			mWebView.setVisibility(View.VISIBLE);
			mErrView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			SchemeLog.verbose("zwb", "shouldOverrideUrlLoading:" + url);

			// Every navigated URL is rewritten by UrlSecretUtils before it is inspected.
			url = UrlSecretUtils.initSecret(url, NetworkUtil.getNetworkType(FlashSaleActivity.this));

			// URLs that SchemeUtil recognises are handled by SchemeUtil and never loaded in the
			// WebView.
			if (SchemeUtil.paserURL(url) != null) {
				SchemeUtil.paserURL(getApplicationContext(), url);
			} else {
				try {
					// Non-http(s) URLs go to an external app through ACTION_VIEW; if that throws,
					// false lets the WebView try the URL itself.
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				// Plain http(s) links are posted on the EventBus as ShareParams and true is
				// returned, so the WebView does not navigate to them.
				EventBus.getDefault().post(new ShareParams(url, "", false));
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error swaps the page for the error view; clicking it makes the controller
			// reload.
			mWebView.setVisibility(View.GONE);
			mErrView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			AppLog.info("zwb", "onReceivedSslError" + error.toString());
			// Cancelling rejects the certificate, so pages with SSL errors do not load.
			handler.cancel();
		}

	};

	/**
	 * Error placeholder shown in place of the WebView when offline or on a load error; assigned in
	 * initView and also a click target for reloading.
	 */
	private View mErrView;

}
