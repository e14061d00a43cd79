/*
 * Lets the user sign in through a social platform or enter as a visitor, then registers the
 * sign-in with the server and stores the returned profile in shared preferences. A button click
 * passes a ShareSDK Platform to authorize. The platform's user-info callbacks are relayed through
 * UIHandler to handleMessage, which builds a signed request 10011. A WeChat code can instead
 * arrive by local broadcast and start a chain: request 20 returns a token, request 21 returns the
 * profile, and both feed the same request 10011. onReqResponse handles every stage, and datafinish
 * blocks the back key while an authorization is underway.
 */
package com.welrozo.joggers.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import app.store.MedalStore;
import network.NetworkUtil;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.data.BindUserEntity;
import com.jalrabex.data.MyLocation;
import com.jalrabex.data.WXTokenEntity;
import com.jalrabex.data.WXUserInfoEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.mob.tools.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 授权以及提交用户信息到服务器
 */
public class LoginActivity extends JalraBexActivity implements Handler.Callback,View.OnClickListener, PlatformActionListener {
	/**
	 * Message codes posted through UIHandler and dispatched by handleMessage; only their
	 * distinctness matters.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	Bitmap shareBitmap = null;
	/**
	 * These user_ and plat_ fields are filled in onComplete and read in the MSG_AUTH_COMPLETE
	 * branch, so they hold values only after a successful user-info callback.
	 */
	private String plat_name;	//授权的平台名
	private String plat_type;	//授权的平台号
	private String user_icon;	//授权的头像
	private String user_name;	//授权的名字
	private String user_id;		//授权的id
	private String user_gender;	//授权的性别
	private String user_token;	//用户token
	private Long user_expirestime;	//过期时间

	/**
	 * Set true by authorize and reset on cancel, on error, on a server error and when the WeChat
	 * profile arrives; while true, onKeyDown swallows the back key.
	 */
	private Boolean datafinish = false;
	private static final String TAG = "LoginActivity";
	ArrayList<MyLocation> myLocationListFrom;
	private MedalStore manager;
	
	/**
	 * Stored from the request 20 response and read later, when the request 21 response builds the
	 * request 10011 parameters.
	 */
	private String acess_tokenwx;
	private String expires_inwx;
	private String code;
	/**
	 * Registered in onCreate through receiveCode and unregistered in onDestroy.
	 */
	private MyCodeBroadcast broadcastReceiverone = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);

		// Must run before any Platform is created in treatClickEvent; it is paired with stopSDK in
		// onDestroy.
		ShareSDK.initSDK(this);
		setOnClickListener(R.id.relative_login);
		setOnClickListener(R.id.login_Sina);
		setOnClickListener(R.id.login_Qzone);
		setOnClickListener(R.id.login_Renren);
		setOnClickListener(R.id.login_Weixin);

		manager = MedalStore.getInstance();
		receiveCode();
	}

	private void receiveCode(){
		broadcastReceiverone = new MyCodeBroadcast();
		// A LocalBroadcastManager receiver only sees intents sent through LocalBroadcastManager in
		// this process whose action equals this string.
		IntentFilter filter = new IntentFilter("com.welrozo.joggers.data");
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverone, filter);
	}

	@Override
	public void onReqResponse(Object data, int api) {
		// A null response is ignored; each api code is tested with its own if, so exactly one
		// branch runs per response.
		if (data != null) {
			// 更新用户信息
			if (api == 10011) {
				BindUserEntity user = (BindUserEntity) data;
				// 统计
				sendUmeng(this,"Launch","LaunchInformation","LaunchInformationSinaComplete");

				// StartOtheractivity compares this key with "1", so writing "2" makes a later
				// visitor entry overwrite the stored profile with defaults.
				MySharedPreferencesMgr.setString("updateistrue", "2");
				MySharedPreferencesMgr.setBoolean("entrylogin", true);
				MySharedPreferencesMgr.setBoolean("downdata", true);
				MySharedPreferencesMgr.setBoolean("isvisitor", false);
				MySharedPreferencesMgr.setString("nickname", user.nickname);
				MySharedPreferencesMgr.setString("uid", user.uid);
				MySharedPreferencesMgr.setString("header", user.header);
				MySharedPreferencesMgr.setString("height", user.height);
				MySharedPreferencesMgr.setString("weight", user.weight);
				MySharedPreferencesMgr.setString("gender", user.gender);
				MySharedPreferencesMgr.setString("age", user.age);
				MySharedPreferencesMgr.setString("uid", user.uid);
				MySharedPreferencesMgr.setString("totalmile", user.total_mileage);
				MySharedPreferencesMgr.setString("totaltime", user.total_elapsedtime);
				MySharedPreferencesMgr.setString("totalcare", user.total_calorie);
				MySharedPreferencesMgr.setString("weibo", user.weibo);
				MySharedPreferencesMgr.setString("qq", user.qq);
				MySharedPreferencesMgr.setString("weixin", user.weixin);
				MySharedPreferencesMgr.setString("renren", user.renren);
				MySharedPreferencesMgr.setString("token", user.token);
				MySharedPreferencesMgr.setString("user_birthday", user.birthday);
				MySharedPreferencesMgr.setInt("user_birth_year", user.birth_year);
				MySharedPreferencesMgr.setInt("user_birth_month", user.birth_month);
				MySharedPreferencesMgr.setInt("user_birth_day", user.birth_day);
				MySharedPreferencesMgr.setInt("user_total_energy", user.total_energy);
				MySharedPreferencesMgr.setInt("user_lights", user.lights);
				MySharedPreferencesMgr.setString("user_occupation", user.occupation);
				MySharedPreferencesMgr.setString("user_constellation", user.constellation);
				MySharedPreferencesMgr.setString("user_province", user.province);
				MySharedPreferencesMgr.setString("user_city", user.city);
				MySharedPreferencesMgr.setString("user_signature", user.signature);
				MySharedPreferencesMgr.setString("user_background", user.background);
				MySharedPreferencesMgr.setInt("user_level", user.level);
				MySharedPreferencesMgr.setString("user_title", user.title);
				MySharedPreferencesMgr.setString("user_nextlevelvalue", user.nextLevelValue);
				MySharedPreferencesMgr.setString("user_upgrade_rate", user.upgrade_rate);
				MySharedPreferencesMgr.setString("user_description", user.description);
				MySharedPreferencesMgr.setString("user_run_time", user.run_time);
				MySharedPreferencesMgr.setInt("user_is_thumb", user.is_thumb);
				MySharedPreferencesMgr.setInt("user_is_new", user.isnewuser);
				MySharedPreferencesMgr.setString("im_token",user.im_token);
				// RongCloud is initialised on every sign-in, but it only connects when the server
				// returned a non-empty IM token.
				RongCloudUtil.getInstance().init(HuPuApp.getAppInstance());
				if (!TextUtils.isEmpty(user.im_token)){
					//连接融云服务器
					RongCloudUtil.getInstance().connectRong(user.im_token);
				}
				// Unlike the code receiver, these two requests use the system-wide sendBroadcast,
				// so receivers must be registered globally to see them.
				Intent intent = new Intent();
				intent.setAction("intent_sync_friends_groups");
				sendBroadcast(intent);
				Intent intent2 = new Intent();
				intent2.setAction("intent_download_history_all");
				sendBroadcast(intent2);

				// Dismisses the loading dialog opened by the MSG_AUTH_COMPLETE branch or by
				// MyCodeBroadcast.
				if (isLoadingDialogShowing()) {
					loadDataComplete();
				}

				// An isnewuser value of 1 goes to FillInformationActivity and any other value goes
				// to HomeActivity; both finish this activity, so back does not return to the login
				// screen.
				if (user.isnewuser == 1) {
					Intent intent5 = new Intent(this, FillInformationActivity.class);
					startActivity(intent5);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					HuRunUtils.bindWeiBo =true;
					Intent intent5 = new Intent(this, HomeActivity.class);
					startActivity(intent5);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
			// When err is null, the token and expiry are kept and request 21 is sent with the
			// access token and open id; when err is set, nothing further is sent.
			if (api == 20) {
				WXTokenEntity mWxTokenEntity = (WXTokenEntity) data;
				if (mWxTokenEntity.err == null) {
					acess_tokenwx = mWxTokenEntity.access_token;
					expires_inwx = mWxTokenEntity.expires_in;
					sendRequest(21, null, null, new DataResponseHandler(this), false,mWxTokenEntity.access_token, mWxTokenEntity.openid);
				}
			}
			// The WeChat profile response is turned into the same request 10011 used by the other
			// platforms, with type fixed to "4".
			if (api == 21) {
				WXUserInfoEntity mWxUserInfoEntity = (WXUserInfoEntity) data;
				if (mWxUserInfoEntity.err == null) {
					sendUmeng(getApplicationContext(),"Launch","LaunchInformation","LaunchInformationWeixinComplete");
					// The back key is re-enabled here even though request 10011 is still pending.
					datafinish = false;
					mParams.clear();
					// args holds client, the empty token and time in addition to the sent fields,
					// because it only feeds RequestUtils.getRequestSign; the same time string is
					// passed to sendRequest so the signature and the request agree.
					Map<String, String> args = new HashMap<String, String>();
					String time = TimeUtil.getTimeString();

					args.put("client", mDeviceId);
					args.put("open_id", mWxUserInfoEntity.openid);
					args.put("access_token", this.acess_tokenwx);
					args.put("type", "4");
					args.put("token", "");
					args.put("union_id", mWxUserInfoEntity.unionid);
					args.put("nickname",mWxUserInfoEntity.nickname);
					args.put("profile",mWxUserInfoEntity.headimgurl);
					args.put("gender", mWxUserInfoEntity.sex);
					args.put("expire",this.expires_inwx);
					args.put("time", time);
					args.put("packageChannel", ApiUrls.channelName);

					mParams.put("packageChannel", ApiUrls.channelName);
					mParams.put("open_id", mWxUserInfoEntity.openid);
					mParams.put("access_token", this.acess_tokenwx);
					mParams.put("type", "4");
					mParams.put("union_id", mWxUserInfoEntity.unionid);
					mParams.put("nickname",mWxUserInfoEntity.nickname);
					mParams.put("profile",mWxUserInfoEntity.headimgurl);
					mParams.put("gender", mWxUserInfoEntity.sex);
					mParams.put("expire", this.expires_inwx);

					// The params sent are mParams, while the signature comes from args.
					sendRequest(time,10011,null,mParams,new DataResponseHandler(this), false, RequestUtils.getRequestSign(args));

				}
			}
		}
	}

	/**
	 * Any failed request clears the back-key block and the loading dialog, then shows the server's
	 * content text.
	 */
	@Override
	public void onErrResponse(Throwable error, String content, int api) {
		super.onErrResponse(error, content, api);
		datafinish = false;
		if (isLoadingDialogShowing()){
			loadDataComplete();
		}
		Toast.makeText(HuPuApp.getAppInstance(),"错误:"+content,Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onStart() {
		super.onStart();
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
	protected void onDestroy() {
		// The teardown mirrors onCreate: the SDK is stopped and the code receiver is unregistered.
		ShareSDK.stopSDK();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverone);
		super.onDestroy();
	}
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		// Handles the ids registered in onCreate. Each platform button checks the network first;
		// Sina logs its analytics event only after authorization starts, while QQ, WeChat and
		// Renren log theirs before the check.
		switch (id) {
		case R.id.login_Sina:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT).show();
				break;
			}else{
				authorize(new SinaWeibo(this));
				sendUmeng(this,"Launch","LaunchInformation","LaunchInformationSina");
				break;
			}
		case R.id.login_Qzone:
			sendUmeng(this,"Launch","LaunchInformation","LaunchInformationQQ");
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT).show();
				break;
			}else{
				authorize(new QQ(this));
				break;
			}
		case R.id.login_Weixin:
			sendUmeng(this,"Launch","LaunchInformation","LaunchInformationWeixin");
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT).show();
				break;
			}else{
				// isClientValid checks the installed WeChat client, and authorization only starts
				// when it reports true.
				Platform pla =  ShareSDK.getPlatform("Wechat");
				boolean isVavile =  pla.isClientValid();
				if (isVavile == true) {
					authorize(new Wechat(this));
				}else {
					Toast.makeText(HuPuApp.getAppInstance(), "您尚未安装微信或版本过低，请确认后重试！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		case R.id.login_Renren:
			sendUmeng(this,"Launch","LaunchInformation","LaunchInformationRenren");
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT).show();
				break;
			}else{
				authorize(new Renren(this));
				break;
			}
		// 以游客身份进入
		case R.id.relative_login:
			// A null platform takes the visitor path in authorize.
			authorize(null);
			break;
		}
	}

	/**
	 * datafinish is set before any branch, so back is blocked from the first step of either path.
	 */
	private void authorize(Platform platform) {
		datafinish = true;
		if (platform == null) {
			StartOtheractivity();
		} else {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login, Toast.LENGTH_SHORT).show();
			}else{
				// When the platform already holds a stored account, that account is removed so
				// showUser runs a fresh authorization instead of reusing cached credentials.
				if (platform.isValid()) {
					String userId = platform.getDb().getUserId();
					if (userId != null) {
						platform.getDb().removeAccount();
					}
				}
				// The listener must be set before showUser so that the results reach onComplete,
				// onError or onCancel.
				platform.setPlatformActionListener(this);
				// true不使用SSO授权，false使用SSO授权
				platform.SSOSetting(false);
				// 获取用户资料
				platform.showUser(null);
			}
		}
	}

	
	private void StartOtheractivity() {
		// If the flag is "1", it becomes "2" and the stored profile is kept. Otherwise visitor
		// defaults are written, such as nickname "Runner" and a birthday of year 1996, month 1,
		// day 1. Either way the user lands on FillInformationActivity.
		if (MySharedPreferencesMgr.getString("updateistrue", "0").equals("1")) {
			MySharedPreferencesMgr.setString("updateistrue", "2");
		}else{
			// 保存游客的默认资料
			MySharedPreferencesMgr.setBoolean("isvisitor", true);
			MySharedPreferencesMgr.setBoolean("entrylogin", true);
			MySharedPreferencesMgr.setString("nickname", "Runner");
			MySharedPreferencesMgr.setString("user_birthday", "1996-1-1");
			MySharedPreferencesMgr.setInt("user_birth_year", 1996);
			MySharedPreferencesMgr.setInt("user_birth_month", 1);
			MySharedPreferencesMgr.setInt("user_birth_day", 1);
		}
		Intent intent = new Intent(this, FillInformationActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
		finish();
	}
	
	@Override
	public void onClick(View v) {
	
	}

	/**
	 * Returns false for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(HuPuApp.getAppInstance(), R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_LOGIN: {
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(HuPuApp.getAppInstance(), text, Toast.LENGTH_SHORT).show();

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.if_register_needed);
				builder.setMessage(R.string.after_auth);
				builder.setPositiveButton(R.string.ok, null);
				builder.create().show();
			}
			break;
			case MSG_AUTH_CANCEL: {
				datafinish = false;
				Toast.makeText(HuPuApp.getAppInstance(), R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_ERROR: {
				datafinish = false;
				Toast.makeText(HuPuApp.getAppInstance(), R.string.auth_error, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Log.i(TAG,"MSG_AUTH_COMPLETE执行了"+plat_type);
				Log.i("t", "走这里");
				// mParams is shared with the base class, so it is cleared to keep keys from an
				// earlier request out of this one.
				mParams.clear();
				Map<String, String> args = new HashMap<String, String>();
				String time = TimeUtil.getTimeString();

				// args用于计算请求签名，改动时args和mParams一起改
				args.put("client", mDeviceId);
				// Values are converted to strings as they are added. For example, a gender of "男"
				// becomes "1" through MaleOrFemale, and a Long expiry of 1500 becomes "1500".
				args.put("open_id", user_id);
				args.put("access_token", user_token);
				args.put("type", plat_type);
				args.put("token", "");
				args.put("nickname", user_name);
				args.put("profile", user_icon);
				args.put("gender", MaleOrFemale(user_gender)+"");
				args.put("expire", user_expirestime+"");
				args.put("time", time);
				args.put("packageChannel", ApiUrls.channelName);

				mParams.put("packageChannel", ApiUrls.channelName);
				mParams.put("open_id", user_id);
				mParams.put("access_token", user_token);
				mParams.put("type", plat_type);
				mParams.put("nickname", user_name);
				mParams.put("profile", user_icon);
				mParams.put("gender", MaleOrFemale(user_gender)+"");
				mParams.put("expire", user_expirestime+"");
				// The dialog is opened only if it is not already showing; onReqResponse or
				// onErrResponse later closes it.
				if (!isLoadingDialogShowing()){
					loadDataStarted();
				}
				sendRequest(time,10011,null,mParams,new DataResponseHandler(this), false, RequestUtils.getRequestSign(args));
			}
			break;
		}
		return false;
	}
	// 1代表男，2代表女
	public int MaleOrFemale(String gender){
		// Empty or null gives 1, and "m", "男" or "MALE" give 1. Any other value gives 2, including
		// "f" and also lowercase "male", because the comparison is exact.
		int   female = 1;
		if (!TextUtils.isEmpty(gender)) {
			if (gender.equals("m") || gender.equals("男") || gender.equals("MALE")) {
				female = 1;
			}else{
				female = 2;
			}
		}
		return female;
	}

	// 授权验证的回调函数
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only user-info results are used. Platform names map to types: SinaWeibo to "3", QQ to
		// "2", Renren to "5", and everything else, such as Wechat, to "4", which matches the type
		// of the WeChat broadcast path.
		if (action == Platform.ACTION_USER_INFOR) {
			plat_name = platform.getName();
			Log.i(TAG, plat_name);
			if (plat_name.equals("SinaWeibo")) {
				plat_type = "3";
			}else if (plat_name.equals("QQ")) {
				plat_type = "2";
			}else if (plat_name.equals("Renren")) {
				plat_type ="5";
			}else {
				plat_type = "4";
			}
			if (platform.getName().equals("QQ")) {
				// For QQ, "/30" in the icon URL is replaced with "/100" and all spaces are
				// stripped from the name, so "a b" becomes "ab".
				user_icon = platform.getDb().getUserIcon().replace("/30", "/100");
				user_name = platform.getDb().getUserName().replace(" ","");
			}else {
				user_icon = platform.getDb().getUserIcon();
				user_name = platform.getDb().getUserName();
			}
			user_id = platform.getDb().getUserId();
			user_token = platform.getDb().getToken();
			user_gender = platform.getDb().getUserGender();
			user_expirestime = platform.getDb().getExpiresTime();
			if (plat_name.equals("QQ")) {
				// The QQ token and open id are also persisted under their own keys, apart from the
				// sign-in request.
				MySharedPreferencesMgr.setString("user_qqaccesstoken", user_token);
				MySharedPreferencesMgr.setString("user_baseqqopenid", user_id);
			}
			// Relays completion to handleMessage on this object through UIHandler instead of
			// building the request inside the callback.
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only user-info failures reach the UI, but the stack trace is printed for every action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.i(TAG, "onCancel执行了");
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}
	@Override
	public boolean onKeyDown(int keyMoved, KeyEvent event) {
		// Back is consumed only on ACTION_DOWN while datafinish is true; otherwise the default
		// handling applies.
		if (keyMoved == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (datafinish) {
				return true;
			}
		}
		return super.onKeyDown(keyMoved, event);
	}

	/**
	 * Receives the WeChat code in the wxcode extra, stores it in the outer code field and starts
	 * request 20 with the app id, secret, code and grant type from ApiUrls.
	 */
	public class MyCodeBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			code = intent.getStringExtra("wxcode");
			if (!isLoadingDialogShowing()){
				loadDataStarted();
			}
			sendRequest(
					20, null, null, new DataResponseHandler(
							LoginActivity.this), false, ApiUrls.wechatShareAppId,
					ApiUrls.wechatAppSecret, code, ApiUrls.wechatGrantType);
		}
	}
}
