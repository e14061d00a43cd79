/*
 * Shows which login accounts (phone, Sina Weibo, QQ, WeChat, Renren) are linked to the current
 * user, and lets the user bind or unbind each one. Binding authorizes through ShareSDK, or through
 * a WeChat code received by broadcast, and then signs and sends a bind request. Unbinding asks for
 * confirmation and then sends an unbind request. Server replies arrive in onReqResponse, which
 * writes the returned profile and binding flags to shared preferences and refreshes the layouts
 * through initControl and checkItem. The ShareSDK callbacks may not run on the UI thread, so they
 * post messages that handleMessage handles before any request is sent.
 */
package com.welrozo.joggers.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.BindUserEntity;
import com.jalrabex.data.HistoryAllEntity;
import com.jalrabex.data.WXTokenEntity;
import com.jalrabex.data.WXUserInfoEntity;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.mob.tools.utils.UIHandler;
import network.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**   
* @Name: BindAccountActivity
* @Description: 已绑定账号
 */
public class BindAccountActivity extends JalraBexActivity implements Handler.Callback,
		PlatformActionListener {
	/**
	 * Message codes for UIHandler. Only MSG_AUTH_COMPLETE, MSG_AUTH_CANCEL and MSG_AUTH_ERROR are
	 * posted by this class, from the PlatformActionListener callbacks.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	private static final String TAG = "BindAccountActivity";

	private ImageView btn_gobackImageView;

	private TextView setting_title;

	private RelativeLayout phone_layout;
	private RelativeLayout phone_layoutbind;

	private RelativeLayout sina_layout;
	private RelativeLayout sina_layoutbind;

	private RelativeLayout qq_layout;
	private RelativeLayout qq_layoutbind;

	private RelativeLayout weixin_layout;
	private RelativeLayout weixin_layoutbind;

	private RelativeLayout renren_layout;
	private RelativeLayout renren_layoutbind;

	/**
	 * Binding state as read from preferences. An empty phone means no phone is bound. For the four
	 * social accounts, the value "0" (after trimming) means unbound and any other value means
	 * bound.
	 */
	private String phone;
	private String sinaWeibo;
	private String qqIsuse;
	private String renrenIsuse;
	private String weixinIsuse;

	/**
	 * plat_type is the server account type code that onComplete derives from the platform name:
	 * "3" Sina Weibo, "2" QQ, "5" Renren, and "4" for anything else.
	 */
	private String plat_name;
	private String plat_type;

	/**
	 * Filled by onComplete from the platform's stored account data and read later by the
	 * MSG_AUTH_COMPLETE branch of handleMessage to build the bind request.
	 */
	private String user_icon;
	private String user_name;
	private String user_id;
	private String user_token;
	private String user_gender;
	private String user_age;
	private Long user_expirein;
	private Long user_expirestime;

	/**
	 * The login token cached by initControl. It is signed into both bind requests (10011).
	 */
	private String tokenString;

	/**
	 * Access token and expiry returned by WeChat request 20, kept so that the request 21 handler
	 * can sign and send them with the user info.
	 */
	private String acess_tokenwx;
	private String expires_inwx;
	private TextView textnameTextView;

	/**
	 * Registered in reBroad during onCreate and unregistered in onDestroy; these two calls must
	 * stay paired.
	 */
	private MyBroadcast broadcastReceiver = null;
	/**
	 * The last WeChat authorization code received by MyBroadcast.
	 */
	private String code;

	/**
	 * 初始化该界面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account);

		btn_gobackImageView = (ImageView) findViewById(R.id.layout_title_gohome);
		setting_title = (TextView) findViewById(R.id.layout_title_text);

		phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
		phone_layoutbind = (RelativeLayout) findViewById(R.id.phone_layoutbind);

		sina_layout = (RelativeLayout) findViewById(R.id.sina_layout);
		sina_layoutbind = (RelativeLayout) findViewById(R.id.sina_layoutbind);

		qq_layout = (RelativeLayout) findViewById(R.id.qq_layout);
		qq_layoutbind = (RelativeLayout) findViewById(R.id.qq_layoutbind);

		weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
		weixin_layoutbind = (RelativeLayout) findViewById(R.id.weixin_layoutbind);

		renren_layout = (RelativeLayout) findViewById(R.id.renren_layout);
		renren_layoutbind = (RelativeLayout) findViewById(R.id.renren_layoutbind);

		setOnClickListener(R.id.layout_title_gohome);
		setOnClickListener(R.id.bsetting_phone);
		setOnClickListener(R.id.bsetting_sina);
		setOnClickListener(R.id.bsetting_qq);
		setOnClickListener(R.id.bsetting_renren);
		setOnClickListener(R.id.bsetting_weixin);

		btn_gobackImageView.setBackgroundResource(R.drawable.btn_goback);
		setting_title.setText(R.string.bindaccount);
		// initControl runs after every layout has been found, because checkItem changes the
		// visibility of those views.
		reBroad();
		initControl();

	}

	/**
	 * Listens on the local broadcast action "com.welrozo.joggers.data"; the received intent's
	 * "wxcode" extra starts the WeChat token exchange.
	 */
	private void reBroad() {
		broadcastReceiver = new MyBroadcast();
		IntentFilter intentFilter = new IntentFilter(
				"com.welrozo.joggers.data");
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Reloads the binding flags and token from preferences and redraws the bound and unbound
	 * layouts. It is called on create, on resume, after a child screen returns, and after each
	 * bind or unbind reply.
	 */
	private void initControl() {

		phone = MySharedPreferencesMgr.getString("phone", "");
		sinaWeibo = MySharedPreferencesMgr.getString("weibo", "0");
		qqIsuse = MySharedPreferencesMgr.getString("qq", "0");
		weixinIsuse = MySharedPreferencesMgr.getString("weixin", "0");
		renrenIsuse = MySharedPreferencesMgr.getString("renren", "0");
		tokenString = MySharedPreferencesMgr.getString("token", "");
		checkItem(phone, sinaWeibo, qqIsuse, renrenIsuse, weixinIsuse);
	}

	@Override
	public void treatClickEvent(int id) {
		// Each social row follows the same pattern. When offline it only shows a toast and
		// returns. When online, a bound account (flag not "0") opens the unbind dialog, and an
		// unbound one starts authorization with that platform.
		super.treatClickEvent(id);
		Intent intent = null;

		switch (id) {
		case R.id.layout_title_gohome:
			setResult(RESULT_OK, null);
			finish();
			break;

		case R.id.bsetting_phone:

			// A non-empty phone opens the success screen, otherwise the phone binding screen. Both
			// use request code 100, which onActivityResult handles.
			intent = new Intent();
			// 判断跳转的页面
			if (HuRunUtils.isNotEmpty(phone)) {
				// 手机号
				intent.setClass(BindAccountActivity.this,
						BindPhoneSuccessActivity.class);
				startActivityForResult(intent, 100);
			} else {

				intent.setClass(BindAccountActivity.this, BindPhoneActivity.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.bsetting_sina:

			// The offline check comes first, so neither authorize nor goUnBind is reached without
			// a network. A bound account still reports the unbind event through sendUmeng before
			// the toast.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				if (sinaWeibo.trim().equals("0")) {
					Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					sendUmeng(this, "Setting", "SettingAccount", "unSettingAccountSina");
					Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_unbind, Toast.LENGTH_SHORT);
					toast.show();
				}

				return;
			}

			// The code passed to goUnBind matches the type codes in onComplete: Sina Weibo is "3".
			if (!sinaWeibo.trim().equals("0")) {

				goUnBind("3");

			} else {
				sendUmeng(this, "Setting", "SettingAccount",
						"SettingAccountSina");

				Platform sina = new SinaWeibo(this);
				authorize(sina);
			}
			break;
		case R.id.bsetting_qq:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				if (qqIsuse.trim().equals("0")) {
					Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					sendUmeng(this, "Setting", "SettingAccount", "unSettingAccountQQ");
					Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_unbind, Toast.LENGTH_SHORT);
					toast.show();
				}

				return;
			}

			if (!qqIsuse.trim().equals("0")) {

				goUnBind("2");

			} else {
				sendUmeng(this, "Setting", "SettingAccount", "SettingAccountQQ");
				Platform qq = new QQ(this);
				authorize(qq);
			}

			break;
		case R.id.bsetting_weixin:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				if (weixinIsuse.trim().equals("0")) {
					Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					sendUmeng(this, "Setting", "SettingAccount",
							"unSettingAccountWeixin");

					Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_unbind, Toast.LENGTH_SHORT);
					toast.show();
				}

				return;
			}
			if (!weixinIsuse.trim().equals("0")) {

				goUnBind("4");

			} else {
				// 检查是否安装微信
				Platform weixin = ShareSDK.getPlatform("Wechat");
				// WeChat authorization only starts if the WeChat client is installed and valid;
				// otherwise a toast tells the user to install or update it.
				if (weixin.isClientValid()) {

					sendUmeng(this, "Setting", "SettingAccount",
							"SettingAccountWeixin");

					Platform wechat = new Wechat(BindAccountActivity.this);
					authorize(wechat);

				} else {
					Toast toast = Toast.makeText(
							HuPuApp.getAppInstance(),
							"您尚未安装微信或版本过低，请确认后重试！",
							Toast.LENGTH_SHORT);
					toast.show();

				}

			}
			break;
		case R.id.bsetting_renren:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				if (renrenIsuse.trim().equals("0")) {
					Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					sendUmeng(this, "Setting", "SettingAccount",
							"unSettingAccountRenren");
					Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_unbind, Toast.LENGTH_SHORT);
					toast.show();
				}

				return;
			}

			if (!renrenIsuse.trim().equals("0")) {

				goUnBind("5");

			} else {
				sendUmeng(this, "Setting", "SettingAccount",
						"SettingAccountRenren");
				Platform renren = new Renren(this);
				authorize(renren);
			}
			break;
		}

	}

	/**
	 * Checks the network, then shows a custom dialog whose text depends on the type code. Any code
	 * other than "3", "2" or "5" gets the WeChat text. Tapping btn_dialog_give_up dismisses the
	 * dialog and calls goToUnBind; tapping btn_dialog_sure only cancels the dialog.
	 */
	private void goUnBind(final String type) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_unbind, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.layout_mydialog);

		RelativeLayout btn_dialog_give_up = (RelativeLayout) dialog.getWindow()
				.findViewById(R.id.btn_dialog_give_up);
		RelativeLayout btn_dialog_sure = (RelativeLayout) dialog.getWindow()
				.findViewById(R.id.btn_dialog_sure);
		textnameTextView = (TextView) dialog.getWindow().findViewById(
				R.id.txt_description);
		// Type codes here: "3" Sina Weibo, "2" QQ, "5" Renren, and anything else (in practice "4")
		// WeChat.
		if (type.equals("3")) {
			textnameTextView.setText("确定解绑新浪微博？");
		} else if (type.equals("2")) {
			textnameTextView.setText("确定解绑QQ？");
		} else if (type.equals("5")) {
			textnameTextView.setText("确定解绑人人？");
		} else {
			textnameTextView.setText("确定解绑微信？");
		}
		// The dialog is final and captured here, so each listener closes this dialog instance.
		btn_dialog_give_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				goToUnBind(type);

			}
		});
		btn_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * @Title: goToUnBind
	 * @Description: 请求API接口进行解绑
	 * @param type
	 */
	private void goToUnBind(final String type) {
		// Sends unbind request 10012. The signature covers token, client, type and time, while the
		// type is also placed in mParams. The same time string goes both into the signature and to
		// sendRequest, so they must not be generated separately.
		Map<String, String> signParams = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();

		initParameter();
		mParams.put("type", type);
		signParams.put("token",
				MySharedPreferencesMgr.getString("token", ""));
		signParams.put("client", mDeviceId);
		signParams.put("type", type);
		signParams.put("time", time);
		if (!isLoadingDialogShowing())
			loadDataStarted();
		// The reply arrives in onReqResponse with request code 10012. The loading dialog is only
		// started if one is not already showing, to avoid stacking.
		sendRequest(time, 10012, null, mParams,
				new DataResponseHandler(this), false,
				RequestUtils.getRequestSign(signParams));
	}

	/**
	 * 当前联网成功时调用
	 */
	@Override
	public void onReqResponse(Object object, int requestCode) {
		// Dispatches on requestCode. 10011 is a bind reply, 8 is run history, 10012 is an unbind
		// reply, 20 is the WeChat token, and 21 is the WeChat user info. A null object is ignored
		// entirely, and the loading dialog is closed only in the 10011, 8 and 10012 branches.
		if (object != null) {
			if (requestCode == 10011) {
				// 先进行判断是否加载状态
				if (isLoadingDialogShowing())
					loadDataComplete();

				// A non-null err means the bind failed. The message is shown, and nothing in
				// preferences changes.
				BindUserEntity entity = (BindUserEntity) object;
				if (entity.err != null) {
					Toast toast = Toast.makeText(HuPuApp.getAppInstance(),
							entity.err, Toast.LENGTH_SHORT);
					toast.show();
					return;
				}

				// On a successful bind, the whole returned profile overwrites the cached user
				// data, including the token that later signed requests read back.
				MySharedPreferencesMgr.setBoolean("bindstation", true);
				MySharedPreferencesMgr.setString("nickname", entity.nickname);

				MySharedPreferencesMgr.setString("uid", entity.uid);// 保存id

				MySharedPreferencesMgr.setString("header", entity.header);
				MySharedPreferencesMgr.setString("height", entity.height);
				MySharedPreferencesMgr.setString("weight", entity.weight);
				MySharedPreferencesMgr.setString("gender", entity.gender);
				MySharedPreferencesMgr
						.setString("user_addtime", entity.addtime);
				MySharedPreferencesMgr.setString("uid", entity.uid);

				MySharedPreferencesMgr.setString("phone", entity.phone);
				MySharedPreferencesMgr.setString("weibo", entity.weibo);
				MySharedPreferencesMgr.setString("qq", entity.qq);
				MySharedPreferencesMgr.setString("weixin", entity.weixin);
				MySharedPreferencesMgr.setString("renren", entity.renren);
				MySharedPreferencesMgr.setString("token", entity.token);
				MySharedPreferencesMgr.setString("user_birthday",
						entity.birthday);
				MySharedPreferencesMgr.setInt("user_birth_year",
						entity.birth_year);
				MySharedPreferencesMgr.setInt("user_birth_month",
						entity.birth_month);
				MySharedPreferencesMgr.setInt("user_birth_day",
						entity.birth_day);
				MySharedPreferencesMgr.setInt("user_total_energy",
						entity.total_energy);
				MySharedPreferencesMgr.setInt("user_lights",
						entity.lights);
				MySharedPreferencesMgr.setString("user_occupation",
						entity.occupation);

				MySharedPreferencesMgr.setString("user_constellation",
						entity.constellation);

				MySharedPreferencesMgr.setString("user_province",
						entity.province);

				MySharedPreferencesMgr
						.setString("user_city", entity.city);

				MySharedPreferencesMgr.setString("user_signature",
						entity.signature);

				MySharedPreferencesMgr.setString("user_background",
						entity.background);

				MySharedPreferencesMgr.setInt("user_level", entity.level);

				MySharedPreferencesMgr.setString("user_title",
						entity.title);

				MySharedPreferencesMgr.setString("user_nextlevelvalue",
						entity.nextLevelValue);

				MySharedPreferencesMgr.setString("user_upgrade_rate",
						entity.upgrade_rate);

				MySharedPreferencesMgr.setString("user_description",
						entity.description);
				MySharedPreferencesMgr.setString("user_run_time",
						entity.run_time);
				MySharedPreferencesMgr.setInt("user_is_thumb",
						entity.is_thumb);
				// initControl reloads the values just written, and checkItem then redraws from the
				// entity directly. Both end in the same visibility state.
				initControl();
				checkItem(entity.phone, entity.weibo, entity.qq, entity.renren,
						entity.weixin);

				// Static flags in HuRunUtils record that a binding just succeeded.
				HuRunUtils.bindWeiBo = true;
				HuRunUtils.bindWeiBo_forInformationCollect = true;
			} else if (requestCode == 8) {

				// History sync happens only when elapsedtime is present. A non-empty list is saved
				// on a background task, and the loading dialog it leaves open is closed in the
				// task's onPostExecute. An empty list runs the three DBUtils calls with 1 on the
				// UI thread.
				HistoryAllEntity entitys = (HistoryAllEntity) object;
				// 先进行判断是否加载状态
				if (isLoadingDialogShowing())
					loadDataComplete();
				SchemeLog.debug(TAG,
						"\u5f00\u59cb\u62c9\u53d6\u8dd1\u6b65\u6570\u636e\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");

				if (entitys.elapsedtime != null) {
					if (entitys.list != null && entitys.list.size() > 0) {

						SaveHistoryTask historyTask = new SaveHistoryTask(
								entitys);

						historyTask.execute();

					} else {
						DBUtils dbUtils = DBUtils.getInstance(this);
						dbUtils.deleteAllHistory_sina(1);
						dbUtils.moveRun_historyTable(1);
						dbUtils.changeALLHistoryUpload_sina(1, 0);
					}
				}

			}

			// Unlike a bind reply, an unbind reply also refreshes age and the total mileage, time
			// and calorie values. It does not write the birthday or level fields.
			if (requestCode == 10012) {
				if (isLoadingDialogShowing())
					loadDataComplete();

				BindUserEntity entity = (BindUserEntity) object;
				if (entity.err != null) {
					Toast toast = Toast.makeText(HuPuApp.getAppInstance(),
							entity.err, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					MySharedPreferencesMgr.setString("nickname", entity.nickname);
					MySharedPreferencesMgr.setString("header", entity.header);
					MySharedPreferencesMgr.setString("height", entity.height);
					MySharedPreferencesMgr.setString("weight", entity.weight);
					MySharedPreferencesMgr.setString("gender", entity.gender);
					MySharedPreferencesMgr
							.setString("user_addtime", entity.addtime);
					MySharedPreferencesMgr.setString("age", entity.age);
					MySharedPreferencesMgr.setString("uid", entity.uid);
					MySharedPreferencesMgr.setString("totalmile",
							entity.total_mileage);
					MySharedPreferencesMgr.setString("totaltime",
							entity.total_elapsedtime);
					MySharedPreferencesMgr
							.setString("totalcare", entity.total_calorie);
					MySharedPreferencesMgr.setString("phone", entity.phone);
					MySharedPreferencesMgr.setString("weibo", entity.weibo);
					MySharedPreferencesMgr.setString("qq", entity.qq);
					MySharedPreferencesMgr.setString("weixin", entity.weixin);
					MySharedPreferencesMgr.setString("renren", entity.renren);
					MySharedPreferencesMgr.setString("token", entity.token);

					initControl();
					checkItem(entity.phone, entity.weibo, entity.qq,
							entity.renren, entity.weixin);
				}

			}
			// Step one of the WeChat chain. The token and expiry are stored in fields, and request
			// 21 asks for user info using the access token and openid. An err reply stops the
			// chain silently.
			if (requestCode == 20) {
				WXTokenEntity entity = (WXTokenEntity) object;
				if (entity.err == null) {
					if (!isLoadingDialogShowing())
						loadDataStarted();
					acess_tokenwx = entity.access_token;
					expires_inwx = entity.expires_in;
					sendRequest(21, null, null, new DataResponseHandler(this),
							false, entity.access_token, entity.openid);
				}
			}
			// Step two of the WeChat chain. It builds the same bind request 10011 as
			// handleMessage, with type "4", but adds union_id and takes gender directly from
			// entity.sex without MaleOrFemale.
			if (requestCode == 21) {
				WXUserInfoEntity entity = (WXUserInfoEntity) object;
				if (entity.err == null) {
					// mParams is shared with the other requests, so it is cleared first to drop
					// leftover keys such as type from an earlier unbind.
					mParams.clear();
					Map<String, String> signParams = new HashMap<String, String>();
					String time = TimeUtil.getTimeString();
					signParams.put("client", mDeviceId);
					signParams.put("open_id", entity.openid);
					signParams.put("access_token", acess_tokenwx);

					signParams.put("type", "4");
					signParams.put("union_id", entity.unionid);
					signParams.put("token", tokenString);
					signParams.put("nickname", entity.nickname);
					signParams.put("profile", entity.headimgurl);
					signParams.put("gender", entity.sex);
					signParams.put("expire", expires_inwx);
					signParams.put("time", time);
					mParams.put("open_id", entity.openid);
					mParams.put("access_token", acess_tokenwx);
					mParams.put("type", "4");
					mParams.put("union_id", entity.unionid);
					mParams.put("nickname", entity.nickname);
					mParams.put("profile", entity.headimgurl);
					mParams.put("gender", entity.sex);
					mParams.put("expire", expires_inwx);
					// As elsewhere, client, token and time are signed but not put into mParams,
					// and the same time string is handed to sendRequest.
					sendRequest(time, 10011, null, mParams,
							new DataResponseHandler(this), false,
							RequestUtils.getRequestSign(signParams));
				}

			}
		}
	}

	/**
	 * @Title: checkItem
	 * @param phoneString
	 * @param sina
	 * @param qq
	 * @param renren
	 * @param weixin
	 */
	private void checkItem(String phoneString, String sina, String qq,
			String renren, String weixin) {

		// 判断手机号
		if (HuRunUtils.isNotEmpty(phoneString)) {

			// Each account has two alternative rows. The *_layout row is shown when unbound and
			// the *_layoutbind row when bound, so exactly one of each pair is visible. Every bound
			// account reports a "Complete" event through sendUmeng each time this runs.
			phone_layout.setVisibility(View.GONE);
			phone_layoutbind.setVisibility(View.VISIBLE);

			sendUmeng(this, "Social", "SettingAccount",
					"SettingAccountSinaComplete");
		} else {
			phone_layout.setVisibility(View.VISIBLE);
			phone_layoutbind.setVisibility(View.GONE);
		}

		if (!sina.trim().equals("0")) {

			sina_layout.setVisibility(View.GONE);
			sina_layoutbind.setVisibility(View.VISIBLE);

			sendUmeng(this, "Social", "SettingAccount",
					"SettingAccountSinaComplete");
		} else {
			sina_layout.setVisibility(View.VISIBLE);
			sina_layoutbind.setVisibility(View.GONE);
		}

		if (!qq.trim().equals("0")) {

			qq_layout.setVisibility(View.GONE);
			qq_layoutbind.setVisibility(View.VISIBLE);

			sendUmeng(this, "Social", "SettingAccount",
					"SettingAccountQQComplete");
		} else {
			qq_layout.setVisibility(View.VISIBLE);
			qq_layoutbind.setVisibility(View.GONE);
		}

		if (!weixin.trim().equals("0")) {

			weixin_layout.setVisibility(View.GONE);
			weixin_layoutbind.setVisibility(View.VISIBLE);

			sendUmeng(this, "Social", "SettingAccount",
					"SettingAccountWeixinComplete");
		} else {
			weixin_layout.setVisibility(View.VISIBLE);
			weixin_layoutbind.setVisibility(View.GONE);
		}

		if (!renren.trim().equals("0")) {

			renren_layout.setVisibility(View.GONE);
			renren_layoutbind.setVisibility(View.VISIBLE);

			sendUmeng(this, "Social", "SettingAccount",
					"SettingAccountRenrenComplete");
		} else {
			renren_layout.setVisibility(View.VISIBLE);
			renren_layoutbind.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing for a null platform and shows a toast when offline. Results come back through
	 * onComplete, onCancel or onError on this activity.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {

			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast toast = Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT);
				toast.show();
				return;
			}

			// A platform that is valid and has a stored user id has its saved account removed
			// first, so showUser starts from a fresh authorization instead of reusing the previous
			// one.
			if (plat.isValid()) {
				String userId = plat.getDb().getUserId();
				if (userId != null) {
					plat.getDb().removeAccount();
				}
			}

			// The listener must be set before showUser; otherwise the callbacks that drive the
			// bind would not reach this activity.
			plat.setPlatformActionListener(this);
			plat.SSOSetting(false);
			plat.showUser(null);
		}
	}

	@Override
	public void onComplete(Platform plat, int action,
			final HashMap<String, Object> res) {
		// Only the user-info action is handled. It captures the platform's account data into
		// fields and posts MSG_AUTH_COMPLETE, so the request is built by handleMessage rather than
		// inside this callback.
		if (action == Platform.ACTION_USER_INFOR) {
			plat_name = plat.getName();
			if (plat_name.equals("SinaWeibo")) {
				plat_type = "3";
			} else if (plat_name.equals("QQ")) {
				plat_type = "2";
			} else if (plat_name.equals("Renren")) {
				plat_type = "5";

			} else {
				plat_type = "4";
			}

			if (plat.getName().equals("QQ")) {
				// For QQ, the icon URL has "/30" replaced by "/100" (for example ".../30" becomes
				// ".../100"), and all spaces are removed from the user name.
				user_icon = plat.getDb().getUserIcon().replace("/30", "/100");
				user_name = plat.getDb().getUserName().replace(" ", "");
			} else {
				user_icon = plat.getDb().getUserIcon();
				user_name = plat.getDb().getUserName();
			}
			user_id = plat.getDb().getUserId();
			user_token = plat.getDb().getToken();
			user_gender = plat.getDb().getUserGender();
			user_expirein = plat.getDb().getExpiresIn();
			user_expirestime = plat.getDb().getExpiresTime();

			// The QQ token and openid are also saved to preferences; onErrResponse clears them if
			// the request fails.
			if (plat_name.equals("QQ")) {
				MySharedPreferencesMgr.setString("user_qqaccesstoken",
						user_token);
				MySharedPreferencesMgr.setString("user_baseqqopenid",
						user_id);
			}

			// Passing this as the callback routes the message to handleMessage below.
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);

		}

	}

	@Override
	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			// Cancellation is reported only for the user-info action, which is the one authorize
			// triggers with showUser.
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			// The stack trace is printed for every action, but only the user-info action produces
			// a toast.
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Handles the messages posted by the platform callbacks. MSG_AUTH_COMPLETE turns the
		// fields captured in onComplete into signed bind request 10011.
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast toast = Toast.makeText(HuPuApp.getAppInstance(),
					R.string.userid_found, Toast.LENGTH_SHORT);
			toast.show();
		}
			break;
		case MSG_LOGIN: {
			String text = this.getString(R.string.logining, msg.obj);
			Toast toast = Toast.makeText(HuPuApp.getAppInstance(), text,
					Toast.LENGTH_SHORT);
			toast.show();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.if_register_needed);
			builder.setMessage(R.string.after_auth);
			builder.setPositiveButton(R.string.ok, null);
			builder.create().show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast toast = Toast.makeText(HuPuApp.getAppInstance(),
					R.string.auth_cancel, Toast.LENGTH_SHORT);
			toast.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast toast = Toast.makeText(HuPuApp.getAppInstance(),
					R.string.auth_error, Toast.LENGTH_SHORT);
			toast.show();
		}
			break;
		// mParams is cleared so that keys from earlier requests, such as an unbind type, do not
		// leak into this bind.
		case MSG_AUTH_COMPLETE: {
			mParams.clear();
			Map<String, String> signParams = new HashMap<String, String>();
			String time = TimeUtil.getTimeString();

			signParams.put("client", mDeviceId);

			signParams.put("open_id", user_id);
			signParams.put("access_token", user_token);

			signParams.put("type", plat_type);
			signParams.put("token", tokenString);
			signParams.put("nickname", user_name);
			signParams.put("profile", user_icon);
			// Gender is normalized to "1" or "2" by MaleOrFemale. For example, "MALE" becomes "1",
			// and "f" becomes "2".
			signParams.put("gender", MaleOrFemale(user_gender) + "");
			signParams.put("expire", user_expirestime + "");
			signParams.put("time", time);

			mParams.put("open_id", user_id);
			mParams.put("access_token", user_token);

			mParams.put("type", plat_type);
			mParams.put("nickname", user_name);
			mParams.put("profile", user_icon);
			mParams.put("gender", MaleOrFemale(user_gender) + "");
			mParams.put("expire", user_expirestime + "");

			// The reply comes back to onReqResponse with code 10011 and is handled by the bind
			// branch there.
			if (!isLoadingDialogShowing())
				loadDataStarted();
			sendRequest(time, 10011, null, mParams,
					new DataResponseHandler(this), false,
					RequestUtils.getRequestSign(signParams));
		}
			break;
		}
		// Returning false reports that the message was not consumed.
		return false;
	}

	/**
	 * Returns 1 only for "m", "男" or "MALE", compared exactly and case-sensitively. Any other
	 * value, including null and "male", returns 2.
	 */
	public int MaleOrFemale(String data) {
		if (data != null) {
			if (data.equals("m") || data.equals("男") || data.equals("MALE"))
				return 1;
		}
		return 2;
	}

	/**
	 * 当前联网失败时调用
	 */
	@Override
	public void onErrResponse(Throwable e, String s, int code) {
		// Closes the loading dialog before delegating. It also clears the QQ openid and token
		// saved in onComplete, so a failed request does not leave them behind.
		if (isLoadingDialogShowing())
			loadDataComplete();
		super.onErrResponse(e, s, code);
		MySharedPreferencesMgr.setString("user_baseqqopenid", "");
		MySharedPreferencesMgr.setString("user_qqaccesstoken", "");
		Toast toast = Toast.makeText(HuPuApp.getAppInstance(), s,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// ShareSDK is started here and stopped in onPause, so authorization only works while this
		// screen is in the foreground. initControl picks up binding changes made on other screens.
		ShareSDK.initSDK(this);
		initControl();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with initSDK in onResume.
		ShareSDK.stopSDK();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in reBroad before the activity is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * @Title: onActivityResult
	 * @Description: 接收到Activity返回的数据
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Any RESULT_OK reply refreshes the rows. A phone-binding reply (code 100) with data
		// passes the phone and isLogin extras on to this screen's caller and closes this screen
		// too. Other result codes do nothing.
		switch (resultCode) {
		case RESULT_OK:// 判断是否成功返回
			initControl();

			switch (requestCode) {
			case 100: // 手机绑定
				// A null intent leaves the screen open, with only the refresh applied.
				if (intent != null) {
					boolean isLoginString = intent.getBooleanExtra(
							"isLogin", false);
					String phoneString = intent.getStringExtra("phone");
					Intent it = new Intent();
					it.putExtra("phone", phoneString);
					it.putExtra("isLogin", isLoginString);
					setResult(RESULT_OK, it);
					finish();
				}

				break;

			default:
				break;
			}

		default:
			break;
		}

	}

	/** 按返回键关闭当前页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the title back button: it returns RESULT_OK with no data and finishes.
		// Other keys are not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(RESULT_OK, null);
			finish();
			return true;
		}
		return false;
	}

	// 接收微信授权返回的code，并请求access_token
	public class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "wxcode" extra is exchanged for an access token with request 20, using the
			// WeChat app id, secret and grant type from ApiUrls. The reply continues the chain in
			// onReqResponse.
			code = intent.getStringExtra("wxcode");
			sendRequest(20, null, null, new DataResponseHandler(
					BindAccountActivity.this), false,
					ApiUrls.wechatShareAppId, ApiUrls.wechatAppSecret,
					code, ApiUrls.wechatGrantType);
		}
	}

	/**
	 * @ClassName: SaveHistoryTask
	 * @Description: 获取到运动数据的异步操作，保存到数据库中
	 */
	public class SaveHistoryTask extends AsyncTask<Void, Void, Void> {
		// 运动数据
		HistoryAllEntity history;
		/**
		 * Created in onPreExecute on the UI thread and then used from doInBackground.
		 */
		DBUtils dbUtils;
		RunDatabaseHelper db;

		public SaveHistoryTask(HistoryAllEntity entitys) {// 构造方法
			history = entitys;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The activity is captured as the context for both database helpers.
			dbUtils = DBUtils.getInstance(BindAccountActivity.this);
			db = new RunDatabaseHelper(BindAccountActivity.this);

		}

		@Override
		protected Void doInBackground(Void... params) {
			SchemeLog.debug(TAG, "\u5f00\u59cb\u5b58\u50a8\u6570\u636e\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
			// 已经成功获取到运动数据了,则可以把指定的用户数据删除，然后把获取到的数据全部保存
			dbUtils.deleteAllHistory_sina(1);
			// Stored history is cleared before anything is saved, so the saved rows match the
			// server list rather than being merged with it.
			String maxLatLng = "";
			int orderId = 0;
			for (int i = 0; i < history.list.size(); i++) {
				// Tracks the largest order_id in the list. For order_ids 3, 7 and 5, orderId ends
				// at 7. Each order_id must be numeric text, because Integer.valueOf parses it.
				orderId = Integer.valueOf(history.list.get(i).order_id) > orderId ? Integer
						.valueOf(history.list.get(i).order_id) : orderId;
				maxLatLng = "";
				// 若该数据存在轨迹点，则把最大的经纬度保存到数据库中
				if (history.list.get(i).northEastPoint != null
						&& history.list.get(i).southWestPoint != null)
					maxLatLng = HuRunUtils.getMaxLatLngString(
							history.list.get(i).northEastPoint,
							history.list.get(i).southWestPoint);

				// With an empty stored token, rows go to saveRunHistoryTemp, with photo_count
				// parsed to an int and no split times. Otherwise they go to saveRunHistorySina,
				// with photo_count passed as is, expression_id trimmed before parsing, and the
				// five_time, ten_time, half_mtime and mara_time splits added.
				if (MySharedPreferencesMgr.getString("token", "").trim().equals("")) {
					db.saveRunHistoryTemp(
							null,
							1,
							Integer.valueOf(history.list.get(i).order_id),
							history.list.get(i).updatetime,
							history.list.get(i).elapsedtime,
							Double.valueOf(history.list.get(i).mileage),
							history.list.get(i).record_img_thumb,
							history.list.get(i).city,
							1,
							Integer.valueOf(history.list.get(i).did),
							history.list.get(i).calorie + "",
							Integer.valueOf(history.list.get(i).photo_count),
							history.list.get(i).target,
							history.list.get(i).targetPercentage,
							history.list.get(i).peisuList,
							history.list.get(i).mood,
							Integer.valueOf(history.list.get(i).expression_id),
							maxLatLng, history.list.get(i).month,history.list.get(i).medalString,
							history.list.get(i).overSpeed);
				}else{
					db.saveRunHistorySina(
						null,
						1,
						Integer.valueOf(history.list.get(i).order_id),
						history.list.get(i).updatetime,
						history.list.get(i).elapsedtime,
						Double.valueOf(history.list.get(i).mileage),
						history.list.get(i).record_img_thumb,
						history.list.get(i).city,
						1,
						Integer.valueOf(history.list.get(i).did),
						history.list.get(i).calorie + "",
						history.list.get(i).photo_count,
						history.list.get(i).target,
						history.list.get(i).targetPercentage,
						history.list.get(i).peisuList,
						history.list.get(i).mood,
						Integer.valueOf(history.list.get(i).expression_id.trim()),
						maxLatLng, 
						history.list.get(i).month, 
						history.list.get(i).medalString,
						history.list.get(i).five_time, 
						history.list.get(i).ten_time, 
						history.list.get(i).half_mtime,
						history.list.get(i).mara_time, 
						history.list.get(i).overSpeed);
				}
				// Per-kilometre location data for the saved order_id is deleted after the row is
				// stored.
				dbUtils.deleteKMLocation(null,
						Long.valueOf(history.list.get(i).order_id));

			}
			// The next run id is one past the largest server order_id, so for the example above
			// run_id becomes "8". This keeps new local runs from reusing a downloaded id.
			MySharedPreferencesMgr.setString("run_id", (orderId + 1) + "");
			// 用于更新历史界面
			HomeActivity.needUpdateHistory = true;
			return null;

		}

		// 后台任务结束后关闭加载框
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Closes the loading dialog that the history reply left open.
			if (isLoadingDialogShowing())
				loadDataComplete();
		}
	}

}
