/*
 * Builds a bottom panel that shares a single image to chat apps, to the in-app friend and group
 * screens, or to the device gallery. A caller first hands over a Bitmap through addShareImage,
 * which writes it to a file whose path every target then reads. onClick routes each button to an
 * analytics event and then either to performShare with a numeric target code or to a background
 * copy for saving. ShareSDK is started in the constructor and stopped in dismiss, and an optional
 * ShareListner is told when a target is tapped and when the panel should close.
 */
package com.jalrabex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.jalrabex.R;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * contentContainer, into which the layout is inflated, and the dismiss being overridden both come
 * from the picker library's base view.
 */
public class ShareView extends com.bigkoo.pickerview.view.BasePickerView implements View.OnClickListener {

	private Context context;
	private TextView wechatButton, wechatMomentsButton, qqButton,
			qzoneButton, weiboButton, friendButton, groupButton, saveButton,
			cancelButton;
	private CheckBox syncShowTimeBox;

	private String note = "";
	private String showTimeKey = "showtime";
	private String extraText = "";
	private ArrayList<String> imagePaths = new ArrayList<String>();

	private boolean pendingFlag = false;

	private String caption = "";

	private String defaultTitle = "跑步打卡";

	/**
	 * This list and imagePaths each hold at most one path, the image written by the latest
	 * addShareImage call.
	 */
	private ArrayList<String> shareImagePaths = new ArrayList<String>();

	private String shareTime;
	// 用于区分数据分享与成绩分享
	// 默认值为数据分享
	private String dataShareSource = "DataShare";

	/**
	 * Empty until addShareImage runs; every share case and the save task read this path, so a
	 * bitmap must be added before any button is tapped.
	 */
	private String savedImagePath = "";

	public ShareView(Context context) {
		super(context);
		this.context = context;
		dataShareSource = "DataShare";
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout must be attached to contentContainer before the findViewById calls below, or
		// they would not find the buttons.
		inflater.inflate(R.layout.view_forshare, contentContainer);
		wechatButton = (TextView) findViewById(R.id.shareview_wx);
		wechatMomentsButton = (TextView) findViewById(R.id.shareview_pyq);
		qqButton = (TextView) findViewById(R.id.shareview_qq);
		qzoneButton = (TextView) findViewById(R.id.shareview_qzone);
		weiboButton = (TextView) findViewById(R.id.shareview_sina);
		friendButton = (TextView) findViewById(R.id.shareview_appfriend);
		groupButton = (TextView) findViewById(R.id.shareview_appgroup);
		saveButton = (TextView) findViewById(R.id.shareview_savelocal);
		cancelButton = (TextView) findViewById(R.id.shareview_cancle);
		syncShowTimeBox = (CheckBox) findViewById(R.id.shareview_synshowtime);

		// A colour of 0 is fully transparent.
		setBackgroundColor(0);
		wechatButton.setOnClickListener(this);
		wechatMomentsButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		friendButton.setOnClickListener(this);
		groupButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Paired with stopSDK in dismiss; each new panel initialises the SDK again.
		ShareSDK.initSDK(context);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		ShareSDK.stopSDK(context);
	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by identity, and the codes 1 to 7 pick the switch case in
		// performShare: WeChat, Moments, QQ, QZone, Weibo, in-app friend, in-app group.
		if (view == wechatButton) {
			AnalyticsManager.getInstance().sendEvent("Share2_8",
					dataShareSource, "WeChat");
			performShare(1);
		} else if (view == wechatMomentsButton) {
			AnalyticsManager.getInstance().sendEvent("Share2_8",
					dataShareSource, "WeChatGroup");
			performShare(2);
		} else if (view == qqButton) {
			AnalyticsManager.getInstance().sendEvent("Share2_8",
					dataShareSource, "QQ");
			performShare(3);
		} else if (view == qzoneButton) {
			AnalyticsManager.getInstance().sendEvent("Share2_8",
					dataShareSource, "QQzone");
			performShare(4);
		} else if (view == weiboButton) {
			AnalyticsManager.getInstance().sendEvent("Share2_8",
					dataShareSource, "Weibo");
			performShare(5);
		} else if (view == friendButton) {
			AnalyticsManager.getInstance().sendEvent("Share2_8",
					dataShareSource, "Friend");
			performShare(6);
		} else if (view == groupButton) {
			AnalyticsManager.getInstance().sendEvent("Share2_8",
					dataShareSource, "Group");
			performShare(7);
		} else if (view == saveButton) {
			AnalyticsManager.getInstance().sendEvent("Share2_8",
					dataShareSource, "Save");
			// A new task is created on each tap because an AsyncTask instance can be executed only
			// once.
			SaveImageTask saveImageTask = new SaveImageTask();
			saveImageTask.execute(savedImagePath);
		} else if (view == cancelButton) {
			// Cancel does not dismiss the panel itself; closing is left to the listener.
			if (listener != null) {
				listener.close();
			}
		}
	}

	/**
	 * 
	 * @param dataShareSource
	 *            设置分享源,指定为数据分享与成绩分享
	 */
	public void setDataShareSource(String dataShareSource) {
		// Sent as the second argument of every Share2_8 event, so it should be set before the
		// panel is shown; without a call it stays DataShare.
		this.dataShareSource = dataShareSource;
	}

	/**
	 * 用于设置要分享的bitmap
	 */

	public void addShareImage(Bitmap bitmap) {
		// The lists are cleared before the new path is added, so repeated calls replace the image
		// instead of piling up paths.
		shareTime = String.valueOf(System.currentTimeMillis());
		savedImagePath = HuRunUtils.savePic(context, bitmap, "share");
		shareImagePaths.clear();
		imagePaths.clear();
		shareImagePaths.add(savedImagePath);
		imagePaths.add(savedImagePath);
	}

	private void performShare(final int current) {
		if (syncShowTimeBox.isChecked()) {
		}
		// The listener is notified and closed before the target runs, so this happens even when a
		// client is missing or the user is not logged in.
		if (listener != null) {
			listener.shareClick();
			listener.close();
		}

		switch (current) {
		case 1:
			// Each client check shows a toast and breaks out of the switch without sharing when
			// the app is absent or too old.
			if (ShareSDK.getPlatform("Wechat").isClientValid() == false) {
				Toast.makeText(context, "您尚未安装微信或版本过低，请确认后重试！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			Wechat.ShareParams wp = new Wechat.ShareParams();
			wp.setImagePath(savedImagePath);
			// Image mode means only the file path is needed, with no title or link.
			wp.setShareType(Wechat.SHARE_IMAGE);
			Platform wpf = ShareSDK.getPlatform(context, Wechat.NAME);
			wpf.setPlatformActionListener(platformListener);
			wpf.share(wp);
			break;
		case 2:
			// 如果手机里没安装微信或者安装了但太低没办法分享图片，需要给出提示
			Platform pyq = ShareSDK.getPlatform(context, WechatMoments.NAME);
			if (pyq.isClientValid() == false) {
				Toast.makeText(context, "您尚未安装微信或版本过低，请确认后重试！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			WechatMoments.ShareParams pp = new WechatMoments.ShareParams();
			pp.setImagePath(savedImagePath);
			pp.setShareType(WechatMoments.SHARE_IMAGE);
			pyq.setPlatformActionListener(platformListener);
			pyq.share(pp);
			break;
		case 3:
			if (ShareSDK.getPlatform("QQ").isClientValid() == false) {
				Toast.makeText(context, "您尚未安装QQ或版本过低，请确认后重试！",
						Toast.LENGTH_SHORT).show();

				break;
			}
			QQ.ShareParams qqp = new QQ.ShareParams();
			qqp.setShareType(QQ.SHARE_IMAGE);
			qqp.setImagePath(savedImagePath);
			Platform qq = ShareSDK.getPlatform(context, QQ.NAME);

			qq.setPlatformActionListener(platformListener);
			qq.share(qqp);
			break;
		case 4:
			// QZone has no client check here and sends a title, site name and links along with the
			// image.
			QZone.ShareParams qp = new QZone.ShareParams();
			qp.setTitle("来自星光运动的图片分享");
			qp.setTitleUrl("http://run.example/mobile");
			qp.setText(" ");
			qp.setSite("星光运动");
			qp.setSiteUrl("http://run.example/mobile");
			qp.setImagePath(savedImagePath);
			Platform qz = ShareSDK.getPlatform(context, QZone.NAME);
			qz.share(qp);
			qz.setPlatformActionListener(platformListener);
			break;
		case 5:
			if (ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid() == false) {
				Toast.makeText(context, "您尚未安装微博或版本过低，请确认后重试！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Weibo receives its text and image path through the public fields of the base
			// ShareParams instead of setters.
			Platform.ShareParams spp = new SinaWeibo.ShareParams();
			spp.text = "@星光运动,从现在出发" + " "
					+ "http://run.example/mobile";
			spp.imagePath = savedImagePath;
			Platform wb = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			wb.share(spp);
			wb.setPlatformActionListener(platformListener);
			break;

		case 6:
		case 7:
			// An empty stored token counts as not logged in; return, unlike break, ends the method
			// at once.
			String token = MySharedPreferencesMgr.getString("token", "");
			if (token.length() <= 0) {
				Toast.makeText(context, "请登陆后分享", Toast.LENGTH_SHORT).show();
				return;
			}

			// A true isChart flag also blocks in-app sharing, with a toast.
			if (MySharedPreferencesMgr.getBoolean("isChart", false)) {
				Toast.makeText(context, "亲还是待在小黑屋好好面壁思过吧！",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The target screen is found by action name: code 6 gives the friend action and 7 the
			// group action. The receiver gets the image through the shareImagePath extra, and
			// isshare and shareType carry fixed values.
			Intent intent = new Intent();
			if (current == 6) {
				intent.setAction("hupufriendshare");
			} else {
				intent.setAction("hupugroupshare");
			}
			intent.putExtra("shareImagePath", savedImagePath);
			intent.putExtra("isshare", true);
			intent.putExtra("shareType", 1);
			context.startActivity(intent);
			break;
		}
	}

	/**
	 * Shared by every platform target; all three callbacks are empty, so share results lead to no
	 * further action here.
	 */
	PlatformActionListener platformListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {

		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {

		}

		@Override
		public void onCancel(Platform platform, int action) {

		}
	};

	/**
	 * Null until setShareListener is called, and each use checks it for null first.
	 */
	ShareListner listener;

	public void setShareListener(ShareListner listener) {
		this.listener = listener;
	}

	public interface ShareListner {

		public void shareClick();

		public void close();
	}

	/**
	 * Copies the saved image on a background thread, then shows the outcome as a toast on the main
	 * thread.
	 */
	class SaveImageTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return copyToGallery(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showSaveResult(result);
		}

		protected Boolean copyToGallery(String... imagePath) {
			boolean saveResult;
			// The file goes into the public DCIM folder, named with the current milliseconds, such
			// as joggers_sharemap_<millis>.png, so repeated saves do not overwrite each other.
			String filePath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getPath()
					+ File.separator
					+ "joggers_sharemap_"
					+ System.currentTimeMillis()
					+ ".png";

			// Only the first argument is read, which matches the single path that onClick passes
			// to execute.
			saveResult = HuRunUtils.copyFile(imagePath[0], filePath);
			if (saveResult) {
				// 通知系统有文件刷新,以便即时在手机中可以看出已保存的图片
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(new File(filePath))));
			}
			return saveResult;
		}

		protected void showSaveResult(Boolean saveResult) {
			// context is set in the constructor, so this check guards only against a null context
			// having been passed in.
			if (context != null) {
				if (saveResult) {
					Toast.makeText(context, "已保存到本地相册", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "保存失败,请重试", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
