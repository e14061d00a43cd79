/*
 * Drives third-party sign-in: a tap picks SinaWeibo, QQ, Wechat or Renren, ShareSDK fetches the
 * user's profile, and that profile plus the platform token is posted to the server as request
 * 10011, whose reply is stored in MySharedPreferencesMgr. Wechat has a second path: a local
 * broadcast carrying an authorization code triggers request 20 for an access token, then request
 * 21 for user info, which feeds the same 10011 call. SDK callbacks only fill the user_* fields and
 * post a message through UIHandler, and handleMessage turns that message into the request. After a
 * successful bind, local run history is either uploaded (new user) or wiped, a full history
 * download is broadcast, and the activity finishes with RESULT_OK two seconds later.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import app.store.MedalStore;
import app.store.PrefsStore;

import network.NetworkUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.BindUserEntity;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.data.WXTokenEntity;
import com.jalrabex.data.WXUserInfoEntity;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.ILoadDataView;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InLoginActivity extends JalraBexActivity implements
		Handler.Callback, PlatformActionListener, ILoadDataView {

	/**
	 * Filled by onComplete from the platform's stored account and read by the MSG_AUTH_COMPLETE
	 * branch; the expiry is concatenated into a string, so a null value is sent as the text
	 * "null".
	 */
	private Long user_expirestime;
	/**
	 * plat_type holds the server's numeric platform code as text, chosen in onComplete from
	 * plat_name.
	 */
	private String user_icon, user_name, user_id, user_token, user_gender,
			plat_name, plat_type;
	/**
	 * code and the two wx fields carry the Wechat code and token between requests 20 and 21;
	 * tokenString is read once in onCreate and sent as "token" with every bind request, empty when
	 * none was saved.
	 */
	private String code, acess_tokenwx, expires_inwx,tokenString="";
	/**
	 * What-codes for messages posted through UIHandler and dispatched in handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Static, so once HistoryUploadTask has set it the value stays true for the whole process,
	 * whichever instance ran the task.
	 */
	public static boolean isUploadLoadHistory = false;
	private MedalStore manager;
	/**
	 * Created and registered in reBroad and unregistered in onDestroy, so it must stay non-null
	 * between the two.
	 */
	private MyBroadcast broadcastReceiverin = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before any Platform object is built in treatClickEvent; onDestroy
		// stops it.
		ShareSDK.initSDK(this);
		setContentView(R.layout.layout_inlogin);
		setOnClickListener(R.id.layout_title_gohome);
		setOnClickListener(R.id.login_Qzone);
		setOnClickListener(R.id.login_Weixin);
		setOnClickListener(R.id.login_Sina);
		setOnClickListener(R.id.login_Renren);
		tokenString = MySharedPreferencesMgr.getString("token", "");
		reBroad();
		manager = MedalStore.getInstance();
	}

	/**
	 * Registering through LocalBroadcastManager means only in-process local sends of the data
	 * action reach MyBroadcast, not global sendBroadcast calls.
	 */
	private void reBroad() {
		broadcastReceiverin = new MyBroadcast();
		IntentFilter intentFilterin = new IntentFilter(
				"com.welrozo.joggers.data");
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverin, intentFilterin);
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.layout_title_gohome:
			// Home finishes with RESULT_OK and no data, the same result the success path and the
			// back key produce.
			this.setResult(RESULT_OK, null);
			InLoginActivity.this.finish();
			break;
		case R.id.login_Sina:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				sendUmeng(this, "Setting", "SettingAccount",
						"unSettingAccountSina");
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
						Toast.LENGTH_SHORT).show();
			} else {
				sendUmeng(this, "Setting", "SettingAccount",
						"SettingAccountSina");
				Platform weibo = new SinaWeibo(this);
				authorize(weibo);
			}
			break;
		case R.id.login_Qzone:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				sendUmeng(this, "Setting", "SettingAccount", "unSettingAccountQQ");
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
						Toast.LENGTH_SHORT).show();
			} else {
				sendUmeng(this, "Setting", "SettingAccount", "SettingAccountQQ");
				Platform qzone = new QQ(this);
				authorize(qzone);
			}
			break;
		case R.id.login_Weixin:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				sendUmeng(this, "Setting", "SettingAccount",
						"unSettingAccountWeixin");
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
						Toast.LENGTH_SHORT).show();
			} else {
				sendUmeng(this, "Setting", "SettingAccount",
						"SettingAccountWeixin");
				// Wechat also needs a usable client on the device; if isClientValid is false only
				// a toast is shown and no authorization starts.
				if (ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
					Platform werChat = new Wechat(this);
					authorize(werChat);
				} else {
					Toast.makeText(HuPuApp.getAppInstance(), "您尚未安装微信或版本过低，请确认后重试！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.login_Renren:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				sendUmeng(this, "Setting", "SettingAccount",
						"unSettingAccountRenren");
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
						Toast.LENGTH_SHORT).show();
			} else {
				sendUmeng(this, "Setting", "SettingAccount",
						"SettingAccountRenren");
				Platform renren = new Renren(this);
				authorize(renren);
			}
			break;
		}

	}

	@Override
	public void onReqResponse(Object response, int requestCode) {
		if(response != null){
			if (requestCode == 10011) {
				BindUserEntity entity = (BindUserEntity) response;
				// A non-null err means the server refused; its message is shown as a toast and
				// nothing is stored.
				if (entity.err != null) {
					Toast.makeText(HuPuApp.getAppInstance(), entity.err,
							Toast.LENGTH_SHORT).show();
				} else {
					AppLog.verbose("oo", "entity.new:" + entity.isnewuser);
					// Overwrites the saved profile with the server's copy; the token stored here
					// is a new value, while the tokenString field in this activity keeps the one
					// read in onCreate.
					MySharedPreferencesMgr.setBoolean("bindstation", true);
					MySharedPreferencesMgr.setString("nickname", entity.nickname);
					MySharedPreferencesMgr.setString("uid", entity.uid);
					MySharedPreferencesMgr.setString("header", entity.header);
					MySharedPreferencesMgr.setString("height", entity.height);
					MySharedPreferencesMgr.setString("weight", entity.weight);
					MySharedPreferencesMgr.setString("gender", entity.gender);
					MySharedPreferencesMgr.setString("uid", entity.uid);
					MySharedPreferencesMgr.setString("phone", entity.phone);
					MySharedPreferencesMgr.setString("weibo",entity.weibo);
					MySharedPreferencesMgr.setString("qq", entity.qq);
					MySharedPreferencesMgr.setString("weixin",entity.weixin);
					MySharedPreferencesMgr.setString("renren",entity.renren);
					MySharedPreferencesMgr.setString("token",entity.token);
					MySharedPreferencesMgr.setString("age",entity.age);
					MySharedPreferencesMgr.setString("user_birthday",entity.birthday);
					MySharedPreferencesMgr.setInt("user_birth_year",entity.birth_year);
					MySharedPreferencesMgr.setInt("user_birth_month",entity.birth_month);
					MySharedPreferencesMgr.setInt("user_birth_day",entity.birth_day);
					MySharedPreferencesMgr.setInt("user_total_energy",entity.total_energy);
					MySharedPreferencesMgr.setInt("user_lights",entity.lights);
					MySharedPreferencesMgr.setString("user_occupation",entity.occupation);
					MySharedPreferencesMgr.setString("user_constellation",entity.constellation);
					MySharedPreferencesMgr.setString("user_province",entity.province);
					MySharedPreferencesMgr.setString("user_city",entity.city);
					MySharedPreferencesMgr.setString("user_signature",entity.signature);
					MySharedPreferencesMgr.setString("user_background",entity.background);
					MySharedPreferencesMgr.setInt("user_level",entity.level);
					MySharedPreferencesMgr.setString("user_title",entity.title);
					MySharedPreferencesMgr.setString("user_nextlevelvalue",entity.nextLevelValue);
					MySharedPreferencesMgr.setString("user_upgrade_rate",entity.upgrade_rate);
					MySharedPreferencesMgr.setString("user_description",entity.description);
					MySharedPreferencesMgr.setString("user_run_time",entity.run_time);
					MySharedPreferencesMgr.setInt("user_is_thumb",entity.is_thumb);
					MySharedPreferencesMgr.setString("user_totalrate",entity.total_rate);
					MySharedPreferencesMgr.setString("user_totalmileage",entity.total_mileage);

					MySharedPreferencesMgr.setString("im_token", entity.im_token);
					
					// The chat helper is initialised on every successful bind but only connected
					// when the reply carried a non-empty im_token.
					RongCloudUtil.getInstance().init(HuPuApp.getAppInstance());	
					if (!TextUtils.isEmpty(entity.im_token)) {
						RongCloudUtil.getInstance().connectRong(entity.im_token);						
					}

					// A global broadcast, so it reaches receivers registered through Context
					// rather than the LocalBroadcastManager that MyBroadcast uses.
					Intent intent = new Intent();
					intent.setAction("intent_sync_friends_groups");
					sendBroadcast(intent);

					// Closes the dialog opened in handleMessage or MyBroadcast before the
					// two-second wait below.
					if (isLoadingDialogShowing()) {
						loadDataComplete();
					}
					// isnewuser == 1 uploads local runs to the account first; any other value
					// clears local data and relies on the server's history. Both branches end with
					// the same download broadcast and delayed finish.
					if (entity.isnewuser == 1) {
						HistoryUploadTask task = new HistoryUploadTask();
						task.execute();
					} else {
						// 清空本地跑步记录，重新下载全部历史
						PrefsStore.getInstance(HuPuApp.getAppInstance()).saveString("mondy", "");
						// Clears the in-memory HistoryManager, both DBUtils tables and the
						// RunDatabaseHelper totals and chart, so no earlier local run is left when
						// the download triggered below fills them again.
						HistoryManager.getInstance().clearHistory();
						DBUtils.getInstance(getApplicationContext()).deleteAllHistory(1);
						DBUtils.getInstance(getApplicationContext()).deleteLocation();
						RunDatabaseHelper helper = new RunDatabaseHelper(getApplicationContext());
						helper.clearTotalRun(0);
						helper.clearChartData();
						// 跑步历史信息查询
						Intent i = new Intent();
						i.setAction("intent_download_history_all");
						sendBroadcast(i);
						// The 2000 ms delay runs on the handler field; setResult comes before
						// finish so the caller receives RESULT_OK, and the slide animation is
						// applied after finish.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								InLoginActivity.this.setResult(RESULT_OK, null);
								finish();
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}, 2000);
					}
				}
			}
			if (requestCode == 10012) {
				// Stores the same profile fields as 10011, adds totals under totalmile, totaltime
				// and totalcare, and has no further effects: no chat connect, broadcast, history
				// change or finish.
				BindUserEntity entity = (BindUserEntity) response;
				if (entity.err != null) {
					Toast.makeText(HuPuApp.getAppInstance(), entity.err,
							Toast.LENGTH_SHORT).show();
				} else {
					// Logs the saved weibo value, falling back to the reply's value when none is
					// saved.
					Log.e("unInLoginActivity",
							MySharedPreferencesMgr.getString("weibo",
									entity.weibo) + "进入数据设定");
					MySharedPreferencesMgr
							.setString("nickname", entity.nickname);
					MySharedPreferencesMgr.setString("header", entity.header);
					MySharedPreferencesMgr.setString("height", entity.height);
					MySharedPreferencesMgr.setString("weight", entity.weight);
					MySharedPreferencesMgr.setString("gender", entity.gender);
					MySharedPreferencesMgr.setString("age", entity.age);
					MySharedPreferencesMgr.setString("uid", entity.uid);
					MySharedPreferencesMgr.setString("totalmile",
							entity.total_mileage);
					MySharedPreferencesMgr.setString("totaltime",
							entity.total_elapsedtime);
					MySharedPreferencesMgr.setString("totalcare",
							entity.total_calorie);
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
					MySharedPreferencesMgr.setString("user_city", entity.city);
					MySharedPreferencesMgr.setString("user_signature",
							entity.signature);
					MySharedPreferencesMgr.setString("user_background",
							entity.background);
					MySharedPreferencesMgr.setInt("user_level",
							entity.level);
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

				}
			}
			if (requestCode == 20) {
				// Token step of the Wechat chain: access_token and expires_in are kept in fields
				// because the handler for request 21 reads them there, then user info is requested
				// with the token and openid.
				WXTokenEntity entity = ((WXTokenEntity) response);
				SchemeLog.debug("wxentryactivity", "返回数据");
				// An error here is only logged; no toast is shown and the chain stops.
				if (entity.err != null) {
					SchemeLog.debug("wxentryactivity", "返回数据963258147");
				} else {
					acess_tokenwx = entity.access_token;
					expires_inwx = entity.expires_in;

					DataResponseHandler mHandler = new DataResponseHandler(
							this);
					sendRequest(21, null, null, mHandler, false,
							entity.access_token, entity.openid);
				}

			}
			if (requestCode == 21) {

				// A user-info reply without err builds the same bind request as MSG_AUTH_COMPLETE
				// with type "4"; union_id is a field that only this path sends.
				WXUserInfoEntity entity = ((WXUserInfoEntity) response);

				if (entity.err == null) {
					// mParams is inherited and reused across requests, so it is cleared before
					// refilling; postParams is a separate map that adds client, token and time and
					// is used only to compute the signature passed as requestTail.
					mParams.clear();
					Map<String, String> postParams = new HashMap<String, String>();
					// The same time string goes into the signed map and into sendRequest, so
					// signature and request share one timestamp.
					String time = TimeUtil.getTimeString();
					postParams.put("client", mDeviceId);
					postParams.put("open_id", entity.openid);
					postParams.put("access_token", acess_tokenwx);
					postParams.put("type", "4");
					postParams.put("union_id", entity.unionid);
					postParams.put("token", tokenString);
					postParams.put("nickname", entity.nickname);
					postParams.put("profile", entity.headimgurl);
					postParams.put("gender", entity.sex);
					postParams.put("expire", expires_inwx);
					postParams.put("time", time);
					postParams.put("packageChannel",
							ApiUrls.channelName);
					mParams.put("packageChannel",
							ApiUrls.channelName);
					mParams.put("open_id", entity.openid);
					mParams.put("access_token", acess_tokenwx);
					mParams.put("type", "4");
					mParams.put("union_id", entity.unionid);
					mParams.put("nickname", entity.nickname);
					mParams.put("profile", entity.headimgurl);
					mParams.put("gender", entity.sex);
					mParams.put("expire", expires_inwx);
					DataResponseHandler mHandler = new DataResponseHandler(this);
					String requestTail = RequestUtils
							.getRequestSign(postParams);
					sendRequest(time, 10011, null, mParams, mHandler, false,
							requestTail);
				}
			}
		}
		
	}

	/**
	 * Starts the SDK flow for one platform: it returns quietly on null, shows a toast and returns
	 * with no network, removes any stored account that has a user id, then registers this activity
	 * as listener and calls showUser(null). Results come back through onComplete, onCancel or
	 * onError with ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				plat.getDb().removeAccount();
			}
		}

		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			plat_name = plat.getName();
			// Maps platform names to server codes: SinaWeibo gives "3", QQ gives "2", Renren gives
			// "5", and any other name, which from this screen means Wechat, gives "4".
			if (plat_name.equals("SinaWeibo")) {
				plat_type = "3";
			} else {
				if (plat_name.equals("QQ")) {
					plat_type = "2";
				} else {
					if (plat_name.equals("Renren")) {
						plat_type = "5";
					} else {
						plat_type = "4";
					}
				}
			}
			if (plat.getName().equals("QQ")) {
				Log.e("LOGINACTIVITY", "进入QQ");
				// For QQ the icon URL has "/30" replaced by "/100", so ".../30" becomes ".../100",
				// and spaces are stripped from the name, so "A B" is sent as "AB".
				user_icon = plat.getDb().getUserIcon().replace("/30", "/100");
				user_name = plat.getDb().getUserName().replace(" ", "");
			} else {
				user_icon = plat.getDb().getUserIcon();
				user_name = plat.getDb().getUserName();
				Log.e("LOGINACTIVITY", "MEIY进入QQ");
			}

			user_id = plat.getDb().getUserId();
			user_token = plat.getDb().getToken();
			user_gender = plat.getDb().getUserGender();// 获得性别
			user_expirestime = plat.getDb().getExpiresTime();
			// QQ's token and id are also stored under their own preference keys.
			if (plat_name.equals("QQ")) {
				MySharedPreferencesMgr.setString("user_qqaccesstoken",
						user_token);
				MySharedPreferencesMgr.setString("user_baseqqopenid", user_id);
			}
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper and runs
	 * the delayed finish runnables there.
	 */
	private Handler handler = new Handler();

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(HuPuApp.getAppInstance(), R.string.userid_found,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_LOGIN: {
			// msg.obj fills the format argument of R.string.logining; the dialog has only an OK
			// button with no listener.
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(HuPuApp.getAppInstance(), text, Toast.LENGTH_SHORT)
					.show();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.if_register_needed);
			builder.setMessage(R.string.after_auth);
			builder.setPositiveButton(R.string.ok, null);
			builder.create().show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(HuPuApp.getAppInstance(), R.string.auth_cancel,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(HuPuApp.getAppInstance(), R.string.auth_error,
					Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {

			// Logs only whether a token exists, not the token itself.
			AppLog.verbose("t3", "InLoginActivity has token:" + !TextUtils.isEmpty(tokenString));
			// Builds the same request as the Wechat path does after request 21, using the fields
			// onComplete filled; gender is reduced to 1 or 2 and expire is the expiry time as
			// text.
			mParams.clear();
			Map<String, String> postParams = new HashMap<String, String>();
			String time = TimeUtil.getTimeString();
			postParams.put("client", mDeviceId);
			postParams.put("open_id", user_id);
			postParams.put("access_token", user_token);
			postParams.put("type", plat_type);
			postParams.put("token", tokenString);
			postParams.put("nickname", user_name);
			postParams.put("profile", user_icon);
			postParams.put("gender",
					"" + MaleOrFemale(user_gender));
			postParams.put("expire", "" + user_expirestime);
			postParams.put("time", time);
			postParams.put("packageChannel", ApiUrls.channelName);
			mParams.put("packageChannel", ApiUrls.channelName);
			mParams.put("open_id", user_id);
			mParams.put("access_token", user_token);
			mParams.put("type", plat_type);
			mParams.put("nickname", user_name);
			mParams.put("profile", user_icon);
			mParams.put("gender", "" + MaleOrFemale(user_gender));
			mParams.put("expire", "" + user_expirestime);
			// The dialog opens only when it is not already showing, so repeated taps do not stack
			// dialogs; the 10011 reply or onErrResponse closes it.
			if(!isLoadingDialogShowing()){
				loadDataStarted();
			}
			DataResponseHandler mHandler = new DataResponseHandler(this);
			String requestTail = RequestUtils.getRequestSign(postParams);
			sendRequest(time, 10011, null, mParams, mHandler, false,
					requestTail);
		}
			break;
		}

		return false;
	}

	/**
	 * Returns 1 for null or empty gender and for the three literal male values checked, and 2 for
	 * anything else. For example "m" gives 1, "f" gives 2, and "M" gives 2 because the comparisons
	 * are case-sensitive.
	 */
	public int MaleOrFemale(String gender) {

		if (TextUtils.isEmpty(gender) || gender.equals("m")
				|| gender.equals("男") || gender.equals("MALE")) {
			return 1;
		}

		return 2;
	}

	@Override
	public void onErrResponse(Throwable error, String msg, int requestCode) {
		if (isLoadingDialogShowing()) {
			loadDataComplete();
		}
		super.onErrResponse(error, msg, requestCode);
	}

	/**
	 * Runs for new users: in the background it loads all history rows with flag 1 and, if any
	 * exist, saves them through saveHistory_2sina, returning whether rows were found. Both
	 * branches set isUploadLoadHistory true and HuRunUtils.bindWeiBo false.
	 */
	public class HistoryUploadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean is = false;
			List<HistoryEntity> entitys = DBUtils.getInstance(mApp)
					.showALLHistory(null, 1);
			// HuRunUtils.isNotEmpty decides the branch, so an empty list takes the else path and
			// uploads nothing.
			if (HuRunUtils.isNotEmpty(entitys)) {
				HuRunUtils.bindWeiBo = false;
				isUploadLoadHistory = true;
				DBUtils.getInstance(mApp).saveHistory_2sina(entitys);

				is = true;
			} else {
				isUploadLoadHistory = true;
				HuRunUtils.bindWeiBo = false;
				is = false;
			}
			return is;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// 跑步历史信息查询
			Intent intent = new Intent();
			// onPostExecute ignores the result flag; it always sends the global download broadcast
			// and finishes after 2000 ms, like the returning-user branch.
			intent.setAction("intent_download_history_all");
			sendBroadcast(intent);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setResult(RESULT_OK, null);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}, 2000);
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.setResult(RESULT_OK, null);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void setActivatedState(boolean isActivated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	/**
	 * The ILoadDataView callbacks have empty bodies; loading progress here goes through
	 * onReqResponse and the loading-dialog helpers instead.
	 */
	@Override
	public void onLoadSucess(BaseJoggersResponse obj) {

	}

	@Override
	public void onLoadSucess(boolean isLoadDataSucess) {

	}

	@Override
	public void onLoadFail(String errorMsg, int requestType) {

	}

	public class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) { // 获取微信授权码

			code = intent.getStringExtra("wxcode");
			if (!isLoadingDialogShowing()) {
				loadDataStarted();
			}
			DataResponseHandler mdHandler = new DataResponseHandler(
					InLoginActivity.this);
			sendRequest(20, null, null, mdHandler, false,
					ApiUrls.wechatShareAppId, ApiUrls.wechatAppSecret, code,
					ApiUrls.wechatGrantType);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onDestroy() {
		// Stops the SDK started in onCreate and unregisters the receiver from reBroad before
		// super.onDestroy runs.
		ShareSDK.stopSDK();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverin);
		super.onDestroy();
	}

}
