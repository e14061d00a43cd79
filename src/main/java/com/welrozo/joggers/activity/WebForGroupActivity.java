/*
 * Shows a group report page in the base web activity under a bar with back, group name and share
 * controls. onCreate builds the bar, then reads the url, group name and report type from the
 * Intent, and loadUrl passes the url with the device id through initSecret before loading it.
 * Share opens a dialog only for type 1 or 2; any other type does nothing. The back key and the
 * back button close the activity without walking web history, and onActivityResult reloads the
 * page with the stored token inserted into the url.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.HupuWebActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.UrlSecretUtils;

import java.util.HashMap;

public class WebForGroupActivity extends HupuWebActivity {
	private ImageView mBackBtn, mShareBtn;
	private TextView mGroupName;
	private int sharetype=0;// 1 周报, 2 月报

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		View v = LayoutInflater.from(this).inflate(R.layout.layout_webforgroup, mTopLayout);

		mBackBtn = (ImageView) v.findViewById(R.id.group_btn_back);
		mGroupName=(TextView) v.findViewById(R.id.group_name);
		mShareBtn=(ImageView) v.findViewById(R.id.group_btn_goshare);
		setOnClickListener(R.id.group_btn_back);
		setOnClickListener(R.id.group_btn_goshare);
	}

	private String name;
	private void initData() {
		mUrl = getIntent().getStringExtra("url");
		name=getIntent().getStringExtra("groupname");
		// Defaults to 0 when the extra is absent, in which case the share button opens nothing.
		sharetype=getIntent().getIntExtra("type", 0);
		mGroupName.setText(name);
	}

	@Override
	public void loadUrl() {
		// The url goes straight to the WebView after initSecret, whatever its scheme.
		mWebView.loadUrl(UrlSecretUtils.initSecret(mUrl, mDeviceId));
	}

	@Override
	public void treatClickEvent(int resID) {
		if (resID == R.id.group_btn_back) {
			// Closes with RESULT_OK and the slide-right animation without stepping back through
			// web history.
			mWebView.stopLoading();
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		if(resID==R.id.group_btn_goshare){
			//分享
			if(sharetype==2){
				// All four per-target analytics events are sent before the dialog opens, whichever
				// target the user then picks.
				sendUmeng(this, "GroupShare", "MonthlyShare", "NotesShareWXF");//月小记分享
				sendUmeng(this, "GroupShare", "MonthlyShare", "NotesShareWXC");
				sendUmeng(this, "GroupShare", "MonthlyShare", "NotesShareQQ");
				sendUmeng(this, "GroupShare", "MonthlyShare", "NotesShareSina");
				HashMap<String, Object> object = new HashMap<String, Object>();
				// The title joins a fixed prefix, the group name and the monthly-report suffix,
				// and the shared url is mUrl with "&" appended.
				object.put(ShareKeys.shareTitleKey, "晨光运动-"+name+"群组月报");
				object.put(ShareKeys.shareUrlKey, mUrl + "&");
				object.put(ShareKeys.shareIsShowKey, false);
				object.put(ShareKeys.shareTypeKey, 3);
				ShareDialog dialog = ShareDialog.getDoubleDialog(this, object);
				dialog.goDialogShow();
			}else if (sharetype==1) {
				sendUmeng(this, "GroupShare", "WeeklyShare", "NotesShareWXF");// 周小记分享
				sendUmeng(this, "GroupShare", "WeeklyShare", "NotesShareWXC");
				sendUmeng(this, "GroupShare", "WeeklyShare", "NotesShareQQ");
				sendUmeng(this, "GroupShare", "WeeklyShare", "NotesShareSina");

				HashMap<String, Object> object = new HashMap<String, Object>();
				object.put(ShareKeys.shareTitleKey, "晨光运动-"+name+"群组周报");
				object.put(ShareKeys.shareUrlKey, mUrl + "&");
				object.put(ShareKeys.shareIsShowKey, false);
				object.put(ShareKeys.shareTypeKey, 3);
				ShareDialog dialog = ShareDialog.getDoubleDialog(this, object);
				// Only the weekly dialog gets the "Browser" analytics key; the monthly one keeps
				// its default.
				dialog.setUmengKeyValue("Browser");
				dialog.goDialogShow();
			}
		}
		super.treatClickEvent(resID);
	}

	@Override
	public void setTitle(String title) {
		// An empty title falls back to the group name from the Intent.
		if (HuRunUtils.isEmpty(title)) {
			mGroupName.setText(name);
		} else {
			mGroupName.setText(title);
		}
	}

	@Override
	public void setBackVisible(int visibility) {
		mBackBtn.setVisibility(visibility);
	}

	@Override
	public void setCloseVisible(int visibility) {

	}

	@Override
	public void setShareVisible(int visibility) {
		// Unlike the setters above, this applies the visibility to the share button itself.
		mShareBtn.setVisibility(visibility);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag = false;
		// The back key always finishes and consumes the event; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			mWebView.stopLoading();
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			tag = true;
		} else {
			tag = super.onKeyDown(keyCode, event);
		}
		return tag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SchemeLog.debug("WebActivity", resultCode+"loginurl:" + mUrl);
			// Runs for any request and result code. Every "token=" in mUrl gains the stored token,
			// which defaults to empty; for example, a stored "abc" turns "r?token=&id=5" into
			// "r?token=abc&id=5" before the page reloads.
			String token = "token="+MySharedPreferencesMgr.getString("token", "");
			String url = mUrl.replaceAll("token=", token);
			mWebView.loadUrl(UrlSecretUtils.initSecret(url, mDeviceId));
	}

}
