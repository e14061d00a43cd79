/*
 * Shows a running group's certification pages in a WebView and lets the page upload or delete up
 * to two certification images. initView picks the page URL from the "type" extra, and onResume
 * loads it when online, or shows the warning view when offline. Links from the page are
 * intercepted: scheme links with mode upImg open an album/camera dialog, the picked photo goes
 * through a crop intent, then into the files list, and is uploaded through ActivityController;
 * deImg removes an entry. showView hands returned image URLs to the page's onJsAndroid function.
 * The title button switches to the intro page, and back returns to the type saved in mType.
 */
package com.welrozo.joggers.activity.group;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.event.ShareParams;

import network.NetworkUtil;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.packet.AuthImgsResponse;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.HupuSchemeComm;
import com.jalrabex.common.ShowUrls;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.CropUtil;
import com.jalrabex.utils.FileNameGenerator;
import com.jalrabex.utils.HupuPhoto;
import com.jalrabex.utils.SchemeUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 跑团认证详情页
 */
public class AuthGroupActivity extends JalraBexActivity implements
		OnClickListener, IActView {

	/**
	 * The camera writes its full-size shot to this name under the external storage root, and the
	 * camera result branch rebuilds the same path to read it back, so both places must agree.
	 */
	private static final String PHOTO_FILE_NAME = "auth_hb.jpg";

	/**
	 * These request codes tell results apart in onActivityResult; 101 is also checked there for
	 * the return from sharing.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	private static final int PHOTO_REQUEST_FILE = 5;// 从文件中选择图片
	private static final int PHOTO_REQUEST_CAMERA = 4;// 拍照
	private static final int PHOTO_REQUEST_CUT = 6;// 截取图片

	private WebView mWebView;
	private TextView mTitle_txt, layout_title_ok;
	private ImageView mGo_home;
	private ProgressBar mProgressBar;
	private ActivityController mController;

	/** 1.认证详情页，2.认证说明页 **/
	private int type;

	/**
	 * gid comes from the intent and builds every page URL; oid is taken from an upImg link's id
	 * and passed to upAuthImg with the files.
	 */
	private String gid, oid;
	private String mUrl;
	private String mDeviceId;
	/** 警告页面 **/
	private View mErrView;

	public ValueCallback<Uri> mUploadMessage;
	/**
	 * Holds the WebView's pending file callback until the chooser result arrives; it is cleared
	 * after delivery so a repeated result with the same code is ignored.
	 */
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any upload can start; the crop result calls upAuthImg on it.
		mController = new ActivityController(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume; loading only happens on a later resume that finds a network.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			mProgressBar.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			mErrView.setVisibility(View.VISIBLE);
		} else {
			// onActivityResult sets isActResult to true before the resume that follows, and
			// nothing shown resets it, so after any returned result the page keeps its state
			// instead of reloading mUrl.
			if (!isActResult) {
				mWebView.loadUrl(mUrl);
			}
		}
	}

	private void initView() {

		// A missing extra means type 1.
		type = getIntent().getIntExtra("type", 1);
		gid = getIntent().getStringExtra("gid");

		setContentView(R.layout.rank_act_layout);
		mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
		mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_ok = (TextView) findViewById(R.id.layout_title_ok);
		layout_title_ok.setOnClickListener(this);
		layout_title_ok.setVisibility(View.VISIBLE);

		mWebView = (WebView) findViewById(R.id.my_act_web);
		mProgressBar = (ProgressBar) findViewById(R.id.my_act_progress);
		mProgressBar.setVisibility(View.GONE);
		mErrView = findViewById(R.id.my_act_err);
		mVideoLayout = (FrameLayout) findViewById(R.id.my_act_video_layout);

		if (type == 1) {
			mTitle_txt.setText("跑团认证");
			layout_title_ok.setText("介绍");
			mUrl = ShowUrls.getAuthDetailUrl(gid);
		} else if (type == 2) {
			mTitle_txt.setText("官方认证说明");
			layout_title_ok.setVisibility(View.GONE);
			mUrl = ShowUrls.getAuthIntroUrl();
		} else {
			// Any type other than 1 or 2, such as 3, uses the group auth URL with the same title
			// and button as type 1.
			mTitle_txt.setText("跑团认证");
			layout_title_ok.setText("介绍");
			mUrl = ShowUrls.getGroupAuthUrl(gid);
		}
		mGo_home.setBackgroundResource(R.drawable.btn_goback);
		mGo_home.setOnClickListener(this);

		initWebView();
	}

	/**
	 * Item 0 is the album and item 1 is the camera; both are started for a result, so the photo
	 * comes back through onActivityResult into the crop step.
	 */
	public void camera() {
		CharSequence[] items = { getString(R.string.album),
				getString(R.string.camera) };
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// EXTRA_OUTPUT is only set when a card is present; without one, the camera
						// result branch shows a toast instead of cropping.
						if (which == 1) {
							// 拍照
							// 激活相机
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 判断有没有内存卡
							if (HupuPhoto.hasSdcard()) {
								// 指定保存目录
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												PHOTO_FILE_NAME)));
							}
							// 开启相机
							startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
						} else {
							// 文件
							Intent intent = new Intent(Intent.ACTION_PICK,
									null);
							// The picked image's URI comes back as data.getData() and is passed to
							// ConverSion.
							intent.setType("image/*");
							startActivityForResult(intent,
									PHOTO_REQUEST_FILE);
						}
					}
				}).create().show();
	}

	@Override
	public void onClick(View v) {
		// Saves the current type in mType so back can return to it. For example, when opened with
		// type 3, tapping intro sets mType 3 and type 2; back then reloads getGroupAuthUrl(gid)
		// and restores type 3.
		if (v == layout_title_ok) { // 介绍
			sendUmeng(this, "GroupInfo", "GroupIdentification",
					"TapGroupIdentificationIntroduction");
			mType = type;
			mTitle_txt.setText("官方认证说明");
			mUrl = ShowUrls.getAuthIntroUrl();
			mWebView.loadUrl(mUrl);
			type = 2;
			layout_title_ok.setVisibility(View.GONE);
		} else if (v == mGo_home) {
			// Types 1 and 3 are main pages, so back closes the screen; only type 2 returns to a
			// saved page.
			if (type == 1 || type == 3) {
				sendUmeng(this, "GroupInfo", "GroupIdentification",
						"TapGroupIdentificationBack");
				finish();
			} else { // 认证详情
				if (mType == 1) { // 官方认证
					mUrl = ShowUrls.getAuthDetailUrl(gid);
				} else if (mType == 3) { // 跑团认证
					mUrl = ShowUrls.getGroupAuthUrl(gid);
				} else {
					// When the screen was opened directly as type 2, mType is still the field
					// default 0, so back finishes.
					finish();
					return;
				}
				layout_title_ok.setVisibility(View.VISIBLE);
				mTitle_txt.setText("跑团认证");
				layout_title_ok.setText("介绍");
				type = mType;
				mWebView.loadUrl(mUrl);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings settings = mWebView.getSettings();
		settings.setUserAgentString("JoggersV1" + mApp.getVerName() + " " + settings.getUserAgentString());
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setDomStorageEnabled(true);
		// Images load automatically only on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		// The chrome client handles progress, full-screen video and file choosing; the view client
		// intercepts every navigation.
		mWebView.setWebChromeClient(mChromeClient);
		mWebView.setDownloadListener(new ViewDownloadListener());
		mWebView.setWebViewClient(mViewClient);
	}

	/**
	 * webView 支持视频
	 */
	private FrameLayout mVideoLayout;
	/**
	 * Non-null while a full-screen video view is shown, and guards against a second one.
	 */
	private View xCustomView;
	private CustomViewCallback xCustomViewCallback;

	private WebChromeClient mChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		public void onProgressChanged(WebView view, int progress) {
			if (progress == 100) {
				mProgressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, progress);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Forces landscape and hides the page; if a custom view is already showing, the new
			// one is refused at once through its callback.
			AuthGroupActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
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

		@Override
		public void onHideCustomView() {
			// Does nothing when no view is shown; otherwise it reverses the show steps and clears
			// xCustomView before notifying the callback.
			if (xCustomView == null) {
				return;
			}
			AuthGroupActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			mVideoLayout.removeView(xCustomView);
			xCustomView = null;
			mVideoLayout.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			mWebView.setVisibility(View.VISIBLE);
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Returning true promises that filePathCallback will be answered; onActivityResult
			// always answers it, with an empty array on cancel, so the page can choose again.
			openFileChooserImplForAndroid5(filePathCallback);
			return true;
		}
	};

	private WebViewClient mViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mWebView.setVisibility(View.VISIBLE);
			mErrView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A non-null result is treated as an app scheme link and parsed into mode and id.
			Uri uri = SchemeUtil.paserURL(url);
			if (uri != null) {
				HupuSchemeComm schemeComm = new HupuSchemeComm();
				schemeComm.paser(uri);

				// The dialog is asynchronous, so oid is already set before any picked image
				// returns.
				if ("upImg".equalsIgnoreCase(schemeComm.mode)) { // 上传图片
					camera();
					oid = schemeComm.id;
				} else if ("deImg".equalsIgnoreCase(schemeComm.mode)) { // 删除图片

					// The id is used as an index into files; an id that is not a number makes
					// parseInt throw NumberFormatException.
					processFile(null, Integer.parseInt(schemeComm.id));
				} else {
					mWebView.loadUrl(url);
				}
				// Runs for every scheme link, after the mode branch.
				SchemeUtil.treatScheme(mBaseAct, schemeComm);
			} else {
				// Only URLs containing "show/groupAuth" stay in this WebView. Others are posted on
				// EventBus as ShareParams carrying 101, the code onActivityResult answers by
				// finishing.
				if (url.contains("show/groupAuth")) {
					mWebView.loadUrl(url);
				} else {
					EventBus.getDefault().post(
							new ShareParams(url, "活动", false, true, 101,
									AuthGroupActivity.this));
				}
			}
			// Always true, so the WebView never navigates by itself and every load goes through
			// loadUrl.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// onPageStarted swaps the views back on the next load.
			mWebView.setVisibility(View.GONE);
			mErrView.setVisibility(View.VISIBLE);
		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书错误时取消加载
			super.onReceivedSslError(view, handler, error);
		}
	};

	/** webView 支持下载文件 **/
	private class ViewDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads go to whichever app handles ACTION_VIEW; if none exists, the exception is
			// only printed.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse resp) {
		// One image gives "['a']" and two give "['a','b']"; any other count sends an empty string.
		// The literal is wrapped in double quotes, so the page receives it as a string; a null
		// list sends nothing.
		if (resp instanceof AuthImgsResponse) {
			List<String> imgs = ((AuthImgsResponse) resp).getImg();
			String realUrl = "";
			if (imgs != null) {
				if (imgs.size()==1) {
					realUrl = String.format("['%s']", imgs.get(0));
				} 
				if (imgs.size()==2) {
					realUrl = String.format("['%s','%s']", imgs.get(0),imgs.get(1));
				}
				mWebView.loadUrl("javascript:onJsAndroid(" + "\"" + realUrl
						+ "\")");
			}
		}
	}

	@Override
	public void errorMsg(int flag, int status, Throwable error, String msg,
			int requestCode) {
		// Errors are shown as a toast with the returned message.
		showToast(msg);
	}

	@Override
	public void onSuccess(int flag, int requestCode, BaseJoggersResponse jresp,
			String... datas) {

	}

	@Override
	public void setActivatedState(boolean activated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	/** 认证的类型，或者是官方的认证，或者是跑团的认证 **/
	private int mIndex, mType;
	/**
	 * Sent whole to upAuthImg after each crop; processFile keeps its order in line with the page's
	 * indices.
	 */
	private List<File> files = new ArrayList<File>();
	File file;

	/**
	 * Stores the single-Uri callback and opens a chooser for openable images, with the result
	 * returned under FILECHOOSER_RESULTCODE.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(
				Intent.createChooser(i, "File Chooser"),
				FILECHOOSER_RESULTCODE);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		// Wraps GET_CONTENT in ACTION_CHOOSER; the pick returns under request code 2.
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

		startActivityForResult(chooserIntent,
				FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	private boolean isActResult = false;

	// 因为一个提交请求最多上传2个请求
	private void processFile(File file, int index) {
		// The delete path saves the index in mIndex for the next insert. With files [a,b] and id
		// 0, a is removed, leaving [b]; with [a] and id 1, the index is out of range, so the first
		// entry is removed instead; an empty list stays unchanged.
		if (file == null) { // 如果这个file为空的话，就需要处理删除操作的
			mIndex = index;
			if (files.size() >= index + 1) {
				files.remove(index);
			} else if (!files.isEmpty()) {
				files.remove(0);
			}
		} else {
			// Sizes 0 and 1 append. At size 2 the file is inserted at mIndex, which gives three
			// entries; larger sizes add nothing.
			if (files.size() == 0 || files.size() == 1) {
				files.add(file);
			} else if (files.size() == 2) {
				files.add(mIndex, file);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set first for every result so the following onResume skips reloading.
		isActResult = true;

		if (requestCode == FILECHOOSER_RESULTCODE) {

		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5)
				return;
			Uri result = data == null || resultCode != RESULT_OK ? null : data
					.getData();
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
			}
			mUploadMessageForAndroid5 = null;
		} else if (requestCode == PHOTO_REQUEST_FILE) { // 文件选择的
			// data is null on cancel, so nothing is cropped.
			if (data != null) {
				Uri uri = data.getData();
				ConverSion(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) { // 拍照得到的
			if (HupuPhoto.hasSdcard()) {
				ConverSion(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
			} else {
				Toast.makeText(HuPuApp.getAppInstance(), "未找到存储卡", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) { // 返回的截图结果
			try {
				// With return-data set, the crop returns its bitmap in the "data" extra. It is
				// saved as a png named from the current time plus "auth". Any exception, including
				// a null data on cancel, is printed and nothing is uploaded.
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				file = CropUtil.makeTempFile(this, bitmap,
						FileNameGenerator.generator(System.currentTimeMillis()
								+ "auth") + ".png");
				processFile(file, 0);
				mController.upAuthImg(oid, files);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 101) { // 分享回来
			finish();
		}
	}

	// 对拿到的图片做格式转换
	private void ConverSion(Uri uri) {
		// Requests a square 1:1 crop scaled to 180 by 180, with the bitmap returned inline under
		// PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Loading is stopped before destroy, and the field is nulled afterwards so the check
			// above skips it later.
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public void onBackPressed() {
		// finish runs before the default back handling.
		finish();
		super.onBackPressed();
	}

}
