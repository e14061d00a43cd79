/*
 * Runs a registration screen with two routes: phone sign-up with a verification code, and sign-in
 * through QQ, SinaWeibo, Renren or Wechat via ShareSDK. Phone input passes through focus checks
 * and a formatting watcher. next() then validates it and hands it to PhoneInfoController, whose
 * results return in onSuccess and onFaile. Third-party authorization ends in onComplete, which
 * stores the account values in fields and posts MSG_AUTH_COMPLETE through UIHandler, so
 * handleMessage sends a signed bind request with code 10011. onReqResponse saves the returned
 * profile through MySharedPreferencesMgr and finishes with a result code that tells the caller to
 * show the profile form (TO_FILLMSG) or the home screen (TO_HOME).
 */
package com.welrozo.joggers.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import app.store.MedalStore;
import app.store.PrefsStore;
import network.NetworkUtil;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.PhoneInfoController;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.manager.UserBindingManager;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.IphoneView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.BindUserEntity;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.data.WXTokenEntity;
import com.jalrabex.data.WXUserInfoEntity;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.dialog.TXLDialog;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.mob.tools.utils.UIHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This instance acts as its own click listener, ShareSDK PlatformActionListener, Handler.Callback
 * for UIHandler messages and IphoneView for PhoneInfoController, so every callback lands here and
 * shares the same fields.
 */
public class NewRegisterActivity extends JalraBexActivity implements Handler.Callback,
		View.OnClickListener,PlatformActionListener ,IphoneView{
	/**
	 * These codes are posted through UIHandler with this activity as the callback.
	 * MSG_USERID_FOUND has the same value 1 as MSG_UPDATE_CODE_CONTROL, but that one only goes
	 * through mHandler, so the two never meet.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private MedalStore manager;
	/**
	 * Result codes handed to the calling activity: TO_FILLMSG after history import for a new
	 * account, TO_HOME after an existing account is bound and its local run data cleared.
	 */
	public static final int TO_FILLMSG = -2;
	public static final int TO_HOME = -3;
	/**
	 * Background bitmap decoded at reduced size in initView and recycled in onDestroy.
	 */
	private Bitmap bg = null;
	private ImageView mQQ_login;
	private ImageView mSina_login;
	private ImageView mRR_login;
	private ImageView mWx_login;
	/**
	 * onComplete fills these from the authorized platform's store, and handleMessage reads them on
	 * MSG_AUTH_COMPLETE to build the bind request.
	 */
	private String plat_name;
	private String plat_type;
	private String user_id;
	private String user_token;
	private Long user_expirestime;
	private String user_icon;
	private String user_name;
	private String user_gender;
	/**
	 * Wechat token and expiry are kept from the request 20 reply, because the request 21 reply
	 * that triggers the bind carries neither.
	 */
	private String expires_inwx;
	private String acess_tokenwx;
	/**
	 * Code requests and phone registration go through this controller, which reports back through
	 * the IphoneView callbacks onSuccess and onFaile.
	 */
	private PhoneInfoController mController;
	private TextView mGoBack;
	private EditText mNickNameEdit;
	private EditText mPhoneEdit;
	private TextView mPhoneAreaTxt;
	private ImageView mPhoneDelIv;
	private View mPhoneLine;
	private EditText mCodeEdit;
	private TextView mCodeGetTxt;
	private View mCodeLine;
	private EditText mPwdEdit;
	private ImageView mPwdDelIv;
	private ImageView mPwdShowIv;
	private View mPwdLine;
	private RelativeLayout mNextBtn;
	private TextView mNextTxt;
	private LinearLayout mLoginTxt;
	private TextView mAgreeMentTxt;
	private RelativeLayout mLogin_bg;
	private LinearLayout mAgreement_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView sets the content view and fills every view field, so it must run before
		// anything else touches those fields.
		initView();
		manager = MedalStore.getInstance();
		mController = new PhoneInfoController(this);
		mController.setDataLoadingListener(this);
		// ShareSDK must be initialized before authorize creates any Platform; onDestroy pairs this
		// call with stopSDK.
		ShareSDK.initSDK(this);

	}

	@Override
	protected void onDestroy() {
		// Recycling frees the decoded pixels, and nulling the field keeps this check from
		// recycling the same bitmap twice.
		if (bg != null) {
			bg.recycle();
			bg = null;
		}
		// Drops the controller's link to this view before the activity goes away.
		mController.detachView();
		super.onDestroy();
		// Removing pending countdown ticks keeps timering from touching views after destruction;
		// removeCallbacksAndMessages(null) then clears any other queued mHandler work.
		if (mHandler.hasMessages(MSG_UPDATE_CODE_CONTROL)) {
			mHandler.removeMessages(MSG_UPDATE_CODE_CONTROL);
		}
		mHandler.removeCallbacksAndMessages(null);
		System.gc();
		ShareSDK.stopSDK(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		setContentView(R.layout.layout_new_register);
		// inSampleSize 4 decodes the background at a quarter of its width and height, a sixteenth
		// of the pixels.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 4;
		bg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bg_login_background, opt);
		mLogin_bg = (RelativeLayout) findViewById(R.id.login_layout);
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mLogin_bg.setBackground(new BitmapDrawable(this.getResources(), bg));
		} else {
			mLogin_bg.setBackgroundDrawable(new BitmapDrawable(this
					.getResources(), bg));
		}
		mGoBack = (TextView) findViewById(R.id.register_back_btn);
		mNickNameEdit = (EditText) findViewById(R.id.register_nick_et);
		mPhoneEdit = (EditText) findViewById(R.id.register_phone_et);
		mPhoneAreaTxt = (TextView) findViewById(R.id.register_areacode_tv);
		mPhoneDelIv = (ImageView) findViewById(R.id.register_del_phone_iv);
		mPhoneLine = findViewById(R.id.register_phone_line);
		mQQ_login = (ImageView) findViewById(R.id.qq_login_iv);
		mSina_login = (ImageView) findViewById(R.id.wb_login_iv);
		mRR_login = (ImageView) findViewById(R.id.rr_login_iv);
		mWx_login = (ImageView) findViewById(R.id.wx_login_iv);
		mCodeEdit = (EditText) findViewById(R.id.register_code_et);
		mCodeGetTxt = (TextView) findViewById(R.id.register_code_get_txt);
		mCodeLine = findViewById(R.id.register_code_line);
		mPwdEdit = (EditText) findViewById(R.id.register_pwd_et);
		// The password starts masked, which matches mShowPwd being false and the
		// ic_sign_in_yanjing2 icon set at the end of this method.
		mPwdEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		mPwdDelIv = (ImageView) findViewById(R.id.register_delete_pwd_iv);
		mPwdShowIv = (ImageView) findViewById(R.id.register_show_pwd_iv);
		mPwdLine = findViewById(R.id.register_pwd_line);
		// Each field gets its own InputFormatWatcher, but onTextChanged only has branches for the
		// phone and password fields.
		mCodeEdit.addTextChangedListener(new InputFormatWatcher(mCodeEdit));
		mCodeEdit.setOnFocusChangeListener(mFocusChangeListener);
		mNextBtn = (RelativeLayout) findViewById(R.id.register_btn_next);
		mNextTxt = (TextView) findViewById(R.id.register_txt_next);
		mLoginTxt = (LinearLayout) findViewById(R.id.register_login_label);
		mAgreeMentTxt = (TextView) findViewById(R.id.register_agreement_link);
		mAgreement_layout = (LinearLayout) findViewById(R.id.agreement_layout);
		mAgreement_layout.setOnClickListener(this);
		mGoBack.setOnClickListener(this);
		mPhoneAreaTxt.setOnClickListener(this);
		mPhoneEdit.addTextChangedListener(new InputFormatWatcher(mPhoneEdit));
		mPhoneEdit.setOnFocusChangeListener(mFocusChangeListener);
		mPhoneDelIv.setOnClickListener(this);
		mCodeGetTxt.setOnClickListener(this);
		mPwdEdit.setOnFocusChangeListener(mFocusChangeListener);
		mPwdEdit.addTextChangedListener(new InputFormatWatcher(mPwdEdit));
		mPwdDelIv.setOnClickListener(this);
		mPwdShowIv.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mLoginTxt.setOnClickListener(this);
		mQQ_login.setOnClickListener(this);
		mSina_login.setOnClickListener(this);
		mRR_login.setOnClickListener(this);
		mWx_login.setOnClickListener(this);
		// Both delete icons stay hidden until InputFormatWatcher sees non-blank text in their
		// field.
		mPhoneDelIv.setVisibility(View.INVISIBLE);
		mPwdDelIv.setVisibility(View.INVISIBLE);
		mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing2);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == mGoBack) {
			// RESULT_CANCELED lets the caller tell a back press apart from a finished
			// registration.
			setResult(RESULT_CANCELED);
			finish();
		} else if (arg0 == mPhoneAreaTxt) {

		} else if (arg0 == mPhoneDelIv) {
			mPhoneEdit.setText("");
		} else if (arg0 == mCodeGetTxt) {
			// Spaces added by the phone formatter are stripped before validation, so "138 0000
			// 0000" is checked as 13800000000.
			String phone = mPhoneEdit.getText().toString().replaceAll(" ", "");
			if (HuRunUtils.isEmpty(phone)) {
				showToast("请填写手机号");
				// A red underline marks the phone field as invalid; the focus listener turns it
				// white again when the field regains focus.
				mPhoneLine.setBackgroundColor(0xffff0000);
			} else if (!HuRunUtils.isMobileNO(phone)) {
				showToast("手机号格式不正确");
				mPhoneLine.setBackgroundColor(0xffff0000);
			} else {
				// Asks the controller to send a code. A success with requestCode 147 starts the
				// countdown, and a failure goes to onFaile.
				mController.getUserCode(phone, 0);
			}

		} else if (arg0 == mPwdDelIv) {
			mPwdEdit.setText("");
		} else if (arg0 == mPwdShowIv) {
			// Switches between masked and plain text, swaps the icon and puts the caret back at
			// the end of the text after the transformation method changes.
			if (mShowPwd) {
				mShowPwd = false;
				mPwdEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing2);
				mPwdEdit.setSelection(mPwdEdit.getText().toString().length());
			} else {
				mShowPwd = true;
				mPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing1);
				mPwdEdit.setSelection(mPwdEdit.getText().toString().length());
			}
		} else if (arg0 == mNextBtn) {
			next();
		} else if (arg0 == mLoginTxt) {
			// The login label only closes this screen and sets no result.
			finish();
		} else if (arg0 == mAgreeMentTxt) {

		} else if (arg0 == mAgreement_layout) {
			// Opens the service agreement in WebActivity, with sharing turned off through the
			// isBeShare extra.
			Intent intent = new Intent();
			intent.setClass(this, WebActivity.class);
			intent.putExtra("url", "http://service.example/show/privacy");
			intent.putExtra("title", "服务协议");
			intent.putExtra("isBeShare", false);
			startActivity(intent);
		} else if (arg0 == mQQ_login) {
			// Each social button checks connectivity first and reports a sendUmeng event whose
			// name records whether the network was available. It then creates the platform and
			// calls authorize.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				sendUmeng(this, "Setting", "SettingAccount",
						"unSettingAccountQQ");
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
						Toast.LENGTH_SHORT).show();
			} else {
				sendUmeng(this, "Setting", "SettingAccount", "SettingAccountQQ");
				QQ qq = new QQ(this);
				authorize(qq);
			}
		} else if (arg0 == mSina_login) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				sendUmeng(this, "Setting", "SettingAccount",
						"unSettingAccountSina");
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
						Toast.LENGTH_SHORT).show();
			} else {
				sendUmeng(this, "Setting", "SettingAccount",
						"SettingAccountSina");
				SinaWeibo sine = new SinaWeibo(this);
				authorize(sine);
			}
		} else if (arg0 == mRR_login) {
			// The first Renren tap only swaps the icon to ic_login_renren_nor and sets
			// isClickMore. Authorization starts from the second tap on, because isClickMore is
			// never cleared.
			if (isClickMore == false) {
				mRR_login.setImageResource(R.drawable.ic_login_renren_nor);
				isClickMore = true;
				return;
			}

			if (!NetworkUtil.isNetworkAvailable(this)) {
				sendUmeng(this, "Setting", "SettingAccount",
						"unSettingAccountRenren");
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
						Toast.LENGTH_SHORT).show();
			} else {
				sendUmeng(this, "Setting", "SettingAccount",
						"SettingAccountRenren");
				Renren rr = new Renren(this);
				authorize(rr);
			}
		} else if (arg0 == mWx_login) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				sendUmeng(this, "Setting", "SettingAccount",
						"unSettingAccountWeixin");
				Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
						Toast.LENGTH_SHORT).show();
			} else {
				sendUmeng(this, "Setting", "SettingAccount",
						"SettingAccountWeixin");
				// Wechat authorization needs the Wechat client; if isClientValid is false, a toast
				// is shown instead.
				if (ShareSDK.getPlatform("Wechat").isClientValid()) {
					Wechat wx = new Wechat(this);
					authorize(wx);
				} else {
					Toast.makeText(HuPuApp.getAppInstance(),
							"您尚未安装微信或版本过低，请确认后重试！", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}
	}

	/**
	 * 授权函数，可以调用不同平台来获取用户数据
	 *
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(HuPuApp.getAppInstance(), R.string.seauth_login,
					Toast.LENGTH_SHORT).show();
		} else {

			// Removing a stored account makes showUser authorize again instead of reusing
			// credentials cached from an earlier login.
			if (plat.isValid()) {
				if (plat.getDb().getUserId() != null) {
					plat.getDb().removeAccount();
				}
			}

			// 是否使用SSO进行授权
			plat.setPlatformActionListener(this);
			plat.SSOSetting(false);

			// showUser(null) asks the SDK for the current user's profile; the outcome arrives in
			// onComplete, onCancel or onError.
			plat.showUser(null);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only action 8 is handled, the same value onCancel and onError check; other actions are
		// ignored.
		if (action == 8) {
			plat_name = platform.getName();
			// The platform name maps to the server's type code: SinaWeibo 3, QQ 2, Renren 5. Any
			// other platform, which among the four buttons is Wechat, gets 4, the same code the
			// Wechat token path sends.
			if (plat_name.equals("SinaWeibo")) {
				plat_type = "3";
			}

			else if (plat_name.equals("QQ")) {
				plat_type = "2";
			} else if (plat_name.equals("Renren")) {
				plat_type = "5";
			} else {
				plat_type = "4";
			}

			// For QQ, the icon URL has its "/30" segment replaced by "/100" and spaces are removed
			// from the nickname; other platforms keep both as stored.
			if (platform.getName().equals("QQ")) {
				SchemeLog.info("LOGINACTIVITY", "进入QQ");
				user_icon = (platform.getDb().getUserIcon()).replace("/30",
						"/100");
				user_name = (platform.getDb().getUserName()).replace(" ", "");
			} else {
				user_icon = platform.getDb().getUserIcon();
				user_name = platform.getDb().getUserName();
				SchemeLog.info("LOGINACTIVITY", "MEIY进入QQ");
			}

			user_id = platform.getDb().getUserId();
			user_token = platform.getDb().getToken();
			user_gender = platform.getDb().getUserGender();

			user_expirestime = platform.getDb().getExpiresTime();
			
			// For QQ, the access token and openid are also saved under their own preference keys,
			// apart from the bind request.
			if(plat_name.equals("QQ")){
				MySharedPreferencesMgr.setString("user_qqaccesstoken", user_token);
				MySharedPreferencesMgr.setString("user_baseqqopenid", user_id);
			}

			// UIHandler delivers MSG_AUTH_COMPLETE to this activity's handleMessage, which sends
			// the values just stored in fields to the server.
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// The stack trace is printed for every action, not only action 8.
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOGIN: {
			// MSG_LOGIN shows a toast formatted with msg.obj, then a dialog whose OK button only
			// closes it.
			String text = getString(R.string.logining, msg.obj);

			Toast.makeText(HuPuApp.getAppInstance(), text, Toast.LENGTH_SHORT).show();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.if_register_needed);
			builder.setMessage(R.string.after_auth);
			builder.setPositiveButton(R.string.ok, null);
			builder.create().show();
		}
			break;

		case MSG_USERID_FOUND: {
			Toast.makeText(HuPuApp.getAppInstance(), R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		// Cancel and error each show a single toast; the SDK callbacks post them only for action
		// 8.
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

			// mParams is an inherited field reused across requests, so it is cleared before
			// refilling.
			mParams.clear();
			// mSign holds every posted field plus client, token and time and is used only to
			// compute the request signature. The same timeString goes to sendRequest, so the
			// signature and the request carry one timestamp.
			Map<String, String> mSign = new HashMap<String, String>();
			String timeString = TimeUtil.getTimeString();
			mSign.put("client", mDeviceId);
			mSign.put("open_id", user_id);
			mSign.put("access_token", user_token);
			mSign.put("type", plat_type);
			mSign.put("token", tokenString);
			mSign.put("nickname", user_name);
			mSign.put("profile", user_icon);
			// Gender is sent as 1 or 2, as derived by MaleOrFemale from the platform's gender
			// text.
			mSign.put("gender", MaleOrFemale(user_gender) + "");
			mSign.put("expire", user_expirestime + "");
			mSign.put("time", timeString);
			mSign.put("packageChannel", ApiUrls.channelName);
			
			mParams.put("packageChannel", ApiUrls.channelName);
			mParams.put("open_id", user_id);
			mParams.put("access_token", user_token);
			mParams.put("type", plat_type);
			mParams.put("nickname", user_name);
			mParams.put("profile", user_icon);
			mParams.put("gender", MaleOrFemale(user_gender) + "");
			mParams.put("expire", user_expirestime + "");

			// A loading indicator is started only if none is already showing.
			if (!isLoadingDialogShowing()) {

				loadDataStarted();
			}

			// Request 10011 is the bind call; its reply arrives in onReqResponse with requestId
			// 10011.
			sendRequest(timeString, 10011, null,
					mParams, new DataResponseHandler(this), false,
					RequestUtils.getRequestSign(mSign));

		}
			break;
		}
		return false;
	}

	/**
	 * Returns 1 for null or empty input. "m", "男" and "MALE" also give 1, and any other non-empty
	 * value, such as "f" or "female", gives 2.
	 */
	public int MaleOrFemale(String user_gender) {
		int gender = 1;
		if (!TextUtils.isEmpty(user_gender)) {
			if (user_gender.equals("m") || user_gender.equals("男")
					|| user_gender.equals("MALE")) {
				gender = 1;
			} else {
				gender = 2;
			}
		}

		return gender;
	}

	@Override
	public void onErrResponse(Throwable e, String msg, int requestCode) {
		// Closes the loading dialog opened for a bind request before the base class handles the
		// error.
		if (isLoadingDialogShowing()) {
			loadDataComplete();
		}
		super.onErrResponse(e, msg, requestCode);
	}

	@Override
	public void setActivatedState(boolean activated) {

	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	/**
	 * Token value placed in the bind signatures; only this declaration assigns it within this
	 * class.
	 */
	private String tokenString = "";

	/**
	 * 记录读秒时间
	 */
	private int mTimer = 60;

	/**
	 * 是否显示密码
	 */
	private boolean mShowPwd = false;

	/***
	 * 手机号、验证码、新密码的输入条状态的控制
	 */
	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus resets the field's underline to white. Losing focus validates the
			// phone number, or for the code and password fields reports a sendUmeng event if they
			// are not empty.
			if (v == mPhoneEdit) {
				if (hasFocus) {
					mPhoneLine.setBackgroundColor(0xffffffff);
				} else {
					String phone = mPhoneEdit.getText().toString()
							.replaceAll(" ", "");
					// An empty number turns the line red here, and the isMobileNO check below also
					// runs on it; only a number that passes fires EnterPhoneNumber.
					if (HuRunUtils.isEmpty(phone)) {
						mPhoneLine.setBackgroundColor(0xffff0000);
					}
					if (!HuRunUtils.isMobileNO(phone)) {
						mPhoneLine.setBackgroundColor(0xffff0000);
					} else {
						sendUmeng(NewRegisterActivity.this, "account",
								"register", "EnterPhoneNumber");
					}
				}
			} else if (v == mCodeEdit) {
				if (hasFocus) {
					mCodeLine.setBackgroundColor(0xffffffff);
				} else {
					if (HuRunUtils.isNotEmpty(mCodeEdit.getText().toString())) {
						sendUmeng(NewRegisterActivity.this, "account",
								"register", "EnterVerificationCode");
					}
				}
			} else if (v == mPwdEdit) {
				if (hasFocus) {
					mPwdLine.setBackgroundColor(0xffffffff);
				} else {
					if (HuRunUtils.isNotEmpty(mPwdEdit.getText().toString())) {
						sendUmeng(NewRegisterActivity.this, "account",
								"register", "EntetPassword");
					}
				}

			}
		}
	};

	/**
	 * 更新验证码读秒的消息
	 */
	private final int MSG_UPDATE_CODE_CONTROL = 1;

	/***
	 * 初始化Handler
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			/**
			 * 更新获取验证码按钮的文字
			 */
			case MSG_UPDATE_CODE_CONTROL:
				// Each tick calls timering, which posts the next tick itself, so a single
				// startTimer call drives the whole countdown.
				timering();

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Plain handler used only for the delayed finish after binding or history import.
	 */
	private Handler handler = new Handler();

	/**
	 * Set by the first Renren tap; see onClick.
	 */
	private boolean isClickMore = false;

	/**
	 * 输入格式化
	 */
	private class InputFormatWatcher implements TextWatcher {
		/**
		 * Last text seen by this watcher. Comparing digit counts against it tells typing apart
		 * from deleting.
		 */
		private String lastText = "";
		boolean inputGrowing = false;
		private EditText editText;

		/**
		 * One watcher is created per field, and editText decides which branch of onTextChanged
		 * applies.
		 */
		InputFormatWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (editText == mPhoneEdit) {
				String curText = s.toString();
				if (curText.replaceAll(" ", "").length() > lastText.replaceAll(
						" ", "").length()) {
					// 输入新内容
					inputGrowing = true;
				} else {
					// 删除旧内容
					inputGrowing = false;
				}
				// lastText is updated before any setText below, because setText re-enters
				// onTextChanged. The re-entry sees the same digit count, treats it as not growing
				// and leaves the formatted text alone.
				lastText = curText;

				int len = curText.length();

				// When HuRunUtils.isMobileB3 accepts the text, a space is kept after the third and
				// seventh digits. Typing "1381" becomes "138 1", "138 12345" becomes "138 1234 5",
				// and an 11-digit paste with no spaces such as "13800000000" becomes "138 0000
				// 0000".
				if (HuRunUtils.isMobileB3(s.toString())) {
					if (len == 4) {
						// A trailing space at length 4 means the user deleted back to "138 ", so
						// the space is dropped, giving "138"; length 9 works the same way at the
						// second space.
						if (curText.substring(3).equals(new String(" "))) {
							String newString = curText.substring(0, 3);
							editText.setText(newString);
							editText.setSelection(newString.length());
						} else {
							String newString = curText.substring(0, 3) + " "
									+ curText.substring(3);
							editText.setText(newString);
							editText.setSelection(newString.length());
						}
					} else if (len == 9) {
						if (curText.substring(8).equals(new String(" "))) {
							String newString = curText.substring(0, 8);
							editText.setText(newString);
							editText.setSelection(newString.length());
						} else {
							String newString = curText.substring(0, 8) + " "
									+ curText.substring(8);
							editText.setText(newString);
							editText.setSelection(newString.length());
						}
					} else if (len == 11) {
						if (curText.indexOf(" ") == -1) {
							String newString = s.toString().substring(0, 3)
									+ " "
									+ s.toString().substring(3, 7)
									+ " "
									+ s.toString().substring(7);
							editText.setText(newString);
							editText.setSelection(newString.length());
						}
					}
				} else {
					// Other text longer than 13 characters loses its spaces while growing. A 14th
					// character typed after "138 0000 0000" therefore leaves a run of 12 digits.
					if (curText.length() > 13 && inputGrowing) {
						String newString = s.toString().replaceAll(" ", "");
						editText.setText(newString);
						editText.setSelection(newString.length());
					}
				}

				// trim ignores spaces, so a field holding only formatting spaces keeps its delete
				// icon hidden.
				if (s.toString().trim().length() > 0) {
					mPhoneDelIv.setVisibility(View.VISIBLE);
				} else {
					mPhoneDelIv.setVisibility(View.INVISIBLE);
				}
			} else if (editText == mPwdEdit) {
				if (s.toString().trim().length() > 0) {
					mPwdDelIv.setVisibility(View.VISIBLE);
				} else {
					mPwdDelIv.setVisibility(View.INVISIBLE);
				}
			}
		}

		/**
		 * Only onTextChanged does any work; the other two callbacks are empty.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * While mTimer is above 0, each tick decrements it, shows the seconds and schedules the next
	 * tick one second later. At 0 it restores the listener and label and resets to 60. Starting at
	 * 60, the label runs 60s, 59s and so on down to 0s, and the button returns one second after
	 * 0s.
	 */
	private void timering() {
		if (mTimer > 0) {
			mTimer--;
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CODE_CONTROL, 1000);
			// The listener is cleared on every tick, so no new code can be requested during the
			// countdown.
			mCodeGetTxt.setOnClickListener(null);
			mCodeGetTxt.setText(mTimer + "s");
		} else {
			// Here this is the activity, which brings back the onClick branch that requests a
			// code.
			mCodeGetTxt.setOnClickListener(this);
			mCodeGetTxt.setText(getString(R.string.register_code_get_label));
			mHandler.removeMessages(MSG_UPDATE_CODE_CONTROL);
			mTimer = 60;
		}
	}

	/**
	 * Called from onSuccess for request 147. It turns the text white, shows the starting value at
	 * once and posts the first tick one second later.
	 */
	private void startTimer() {
		mCodeGetTxt.setTextColor(0xffffffff);
		mCodeGetTxt.setOnClickListener(null);
		mCodeGetTxt.setText(mTimer + "s");
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CODE_CONTROL, 1000);
	}

	/**
	 * 这里要判断输入是否有效
	 */
	private boolean invalidata(String phone, String pwd, String code,
			String nickName) {
		// Checks run in a fixed order and stop at the first failure: nickname, phone, code,
		// password. Each failure shows one toast, and every failure except the nickname also turns
		// that field's underline red.
		boolean flag = false;
		try {
			if (HuRunUtils.isEmpty(nickName)) {
				showToast("请填写昵称");
				return flag;
			} else {
				// Spaces are removed and the length is counted in GBK bytes, where each Chinese
				// character takes 2 bytes. So 18 Chinese characters make 36 bytes and pass, 19
				// make 38 and fail, and 36 ASCII letters also pass.
				nickName = nickName.replaceAll(" ", "");
				int len = nickName.getBytes("GBK").length;
				if (len > 36) {
					showToast("昵称最多只能输入36个字符");
					return flag;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (HuRunUtils.isEmpty(phone)) {
			showToast("请填写手机号");
			mPhoneLine.setBackgroundColor(0xffff0000);
		} else if (!HuRunUtils.isMobileNO(phone)) {
			showToast("手机号格式不正确");
			mPhoneLine.setBackgroundColor(0xffff0000);
		} else if (HuRunUtils.isEmpty(code)) {
			showToast("请输入验证码");
			mCodeLine.setBackgroundColor(0xffff0000);
		} else if (HuRunUtils.isEmpty(pwd)) {
			showToast("请填写密码");
			mPwdLine.setBackgroundColor(0xffff0000);
		} else if (pwd.length() < 6) {
			showToast("密码至少6位");
			mPwdLine.setBackgroundColor(0xffff0000);
		} else {
			mPhoneLine.setBackgroundColor(0xffffffff);
			mCodeLine.setBackgroundColor(0xffffffff);
			flag = true;
		}
		return flag;
	}

	/**
	 * next() fills these from the inputs, and onSuccess reads phone again once registration
	 * succeeds.
	 */
	String phone;
	String pwd;
	String code;
	String nickName;

	/**
	 * 点击下一步的处理
	 */
	private void next() {
		// The code is trimmed and its spaces removed, while the nickname is passed as typed;
		// invalidata strips nickname spaces only to measure length.
		phone = mPhoneEdit.getText().toString().replaceAll(" ", "");
		code = mCodeEdit.getText().toString().trim().replaceAll(" ", "");
		pwd = mPwdEdit.getText().toString().replaceAll(" ", "");
		nickName = mNickNameEdit.getText().toString();
		if (invalidata(phone, pwd, code, nickName)) {
			// Registration passes the validated fields plus fixed extra arguments, and success
			// comes back through onSuccess with requestCode 141020.
			mController.phoneRegister(phone, pwd, code, nickName, 2, "167",
					"66", null, "1981", "01", "01", "上海", "徐汇区");
		}
	}

	@Override
	public void onReqResponse(Object item, int requestId) {

		// A null item is ignored. Each requestId block is tested on its own and casts item to the
		// entity type its request returns.
		if (item != null) {

			/*
			 * 第三方账号绑定接口返回
			 */
			if (requestId == 10011) {

				BindUserEntity entity = (BindUserEntity) item;
				// A non-null err means the bind failed: the message is shown and the screen stays
				// open.
				if (entity.err != null) {

					Toast.makeText(HuPuApp.getAppInstance(), entity.err, Toast.LENGTH_SHORT)
							.show();

				} else {

					AppLog.verbose("oo", "entity.new:" + entity.isnewuser);
					// Saves the returned account and profile fields through MySharedPreferencesMgr
					// and sets bindstation to true.
					MySharedPreferencesMgr.setBoolean("bindstation",
							true);
					MySharedPreferencesMgr.setString("nickname",
							entity.nickname);
					MySharedPreferencesMgr.setString("uid", entity.uid);
					MySharedPreferencesMgr.setString("header", entity.header);
					MySharedPreferencesMgr.setString("height", entity.height);
					MySharedPreferencesMgr.setString("weight", entity.weight);
					MySharedPreferencesMgr.setString("gender", entity.gender);
					MySharedPreferencesMgr.setString(
							"user_addtime",
							entity.addtime);
					MySharedPreferencesMgr.setString("uid", entity.uid);
					MySharedPreferencesMgr.setString("phone", entity.phone);
					MySharedPreferencesMgr.setString("weibo", entity.weibo);
					MySharedPreferencesMgr.setString("qq", entity.qq);
					MySharedPreferencesMgr.setString("weixin", entity.weixin);
					MySharedPreferencesMgr.setString("renren", entity.renren);
					MySharedPreferencesMgr.setString("token", entity.token);
					MySharedPreferencesMgr.setString("age", entity.age);

					MySharedPreferencesMgr
							.setString(
									"user_birthday",
									entity.birthday);
					MySharedPreferencesMgr.setInt(
							"user_birth_year",
							entity.birth_year);
					MySharedPreferencesMgr.setInt(
							"user_birth_month",
							entity.birth_month);

					MySharedPreferencesMgr
							.setInt("user_birth_day",
									entity.birth_day);
					MySharedPreferencesMgr.setInt(
							"user_total_energy",
							entity.total_energy);
					MySharedPreferencesMgr.setInt(
							"user_lights",
							entity.lights);
					MySharedPreferencesMgr
							.setString(
									"user_occupation",
									entity.occupation);
					MySharedPreferencesMgr
							.setString(
									"user_constellation",
									entity.constellation);
					MySharedPreferencesMgr.setString(
							"user_province",
							entity.province);
					MySharedPreferencesMgr.setString(
							"user_city", entity.city);
					MySharedPreferencesMgr.setString(
							"user_signature",
							entity.signature);
					MySharedPreferencesMgr.setString(
							"user_background",
							entity.background);

					MySharedPreferencesMgr
							.setInt("user_level",
									entity.level);
					MySharedPreferencesMgr.setString(
							"user_title",
							entity.title);
					MySharedPreferencesMgr.setString(
							"user_nextlevelvalue",
							entity.nextLevelValue);
					MySharedPreferencesMgr.setString(
							"user_upgrade_rate",
							entity.upgrade_rate);
					MySharedPreferencesMgr.setString(
							"user_description",
							entity.description);
					MySharedPreferencesMgr.setString(
							"user_run_time",
							entity.run_time);
					MySharedPreferencesMgr
							.setInt("user_is_thumb",
									entity.is_thumb);
					MySharedPreferencesMgr.setString("user_totalrate",
							entity.total_rate);
					MySharedPreferencesMgr.setString("user_totalmileage",
							entity.total_mileage);
					
					// The IM token is saved first; RongCloudUtil is then initialized and connects
					// only when a token is present.
					MySharedPreferencesMgr.setString("im_token", entity.im_token);
					
					RongCloudUtil.getInstance().init(HuPuApp.getAppInstance());
					if (!TextUtils.isEmpty(entity.im_token)) {
						RongCloudUtil.getInstance().connectRong(entity.im_token);
					}
					// Broadcasts intent_sync_friends_groups and records the entity with
					// UserBindingManager before deciding how to leave.
					Intent intent2 = new Intent();
					intent2.setAction("intent_sync_friends_groups");
					sendBroadcast(intent2);
					UserBindingManager.getInstance().setBindUser(entity);
					// New accounts (isnewuser 1) import local history and leave with TO_FILLMSG.
					// Existing accounts clear local history, location rows and run totals,
					// broadcast a full history download, and leave with TO_HOME.
					if (entity.isnewuser == 1) {
						new HistoryImportTask().execute();
					} else {
						PrefsStore
								.getInstance(HuPuApp.getAppInstance())
								.saveString("mondy",
										"");
						HistoryManager.getInstance().clearHistory();
						DBUtils.getInstance(getApplicationContext())
								.deleteAllHistory(1);
						DBUtils.getInstance(getApplicationContext())
								.deleteLocation();
						RunDatabaseHelper dbHelper = new RunDatabaseHelper(
								getApplicationContext());
						dbHelper.clearTotalRun(0);
						dbHelper.clearChartData();
						Intent mHistoryDownload = new Intent();
						mHistoryDownload
								.setAction("intent_download_history_all");
						sendBroadcast(mHistoryDownload);
						// The finish waits 2000 ms after the broadcast, and only this path sets
						// bindWeiBo to true.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setResult(TO_HOME);
								HuRunUtils.bindWeiBo = true;
								finish();
							}
						}, 2000);
					}

				}
			}
			/**
			 * 绑定手机号接口
			 */
			if (requestId == 10012) {
				// Phone-binding reply: saves profile fields plus total mileage, time and calories,
				// under keys that differ from the 10011 path, and does not close the screen.
				BindUserEntity entity = (BindUserEntity) item;
				if (entity.err != null) {
					Toast.makeText(HuPuApp.getAppInstance(), entity.err, Toast.LENGTH_SHORT)
							.show();
				} else {
					MySharedPreferencesMgr.setString("nickname",
							entity.nickname);
					MySharedPreferencesMgr.setString("header", entity.header);
					MySharedPreferencesMgr.setString("height", entity.height);
					MySharedPreferencesMgr.setString("weight", entity.weight);
					MySharedPreferencesMgr.setString("gender", entity.gender);
					MySharedPreferencesMgr.setString(
							"user_addtime",
							entity.addtime);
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
					MySharedPreferencesMgr
							.setString(
									"user_birthday",
									entity.birthday);
					MySharedPreferencesMgr.setInt(
							"user_birth_year",
							entity.birth_year);
					MySharedPreferencesMgr.setInt(
							"user_birth_month",
							entity.birth_month);
					MySharedPreferencesMgr
							.setInt("user_birth_day",
									entity.birth_day);
					MySharedPreferencesMgr.setInt(
							"user_total_energy",
							entity.total_energy);
					MySharedPreferencesMgr.setInt(
							"user_lights",
							entity.lights);
					MySharedPreferencesMgr
							.setString(
									"user_occupation",
									entity.occupation);
					MySharedPreferencesMgr
							.setString(
									"user_constellation",
									entity.constellation);
					MySharedPreferencesMgr.setString(
							"user_province",
							entity.province);
					MySharedPreferencesMgr.setString(
							"user_city", entity.city);
					MySharedPreferencesMgr.setString(
							"user_signature",
							entity.signature);
					MySharedPreferencesMgr.setString(
							"user_background",
							entity.background);
					MySharedPreferencesMgr
							.setInt("user_level",
									entity.level);
					MySharedPreferencesMgr.setString(
							"user_title",
							entity.title);
					MySharedPreferencesMgr.setString(
							"user_nextlevelvalue",
							entity.nextLevelValue);
					MySharedPreferencesMgr.setString(
							"user_upgrade_rate",
							entity.upgrade_rate);
					MySharedPreferencesMgr.setString(
							"user_description",
							entity.description);
					MySharedPreferencesMgr.setString(
							"user_run_time",
							entity.run_time);
					MySharedPreferencesMgr
							.setInt("user_is_thumb",
									entity.is_thumb);

				}
			}
			if (requestId == 20) {

				// Wechat token step: on success it keeps the token and expiry and requests user
				// info as request 21 with that token and openid. An error is only logged.
				WXTokenEntity entity = (WXTokenEntity) item;
				SchemeLog.debug("wxentryactivity", "返回数据");
				if (entity.err != null) {
					SchemeLog.debug("wxentryactivity", "返回数据963258147");
				} else {
					acess_tokenwx = entity.access_token;
					expires_inwx = entity.expires_in;

					sendRequest(
							21,
							null,
							null,
							new DataResponseHandler(this),
							false,
							entity.access_token,
							entity.openid

					);

				}
			}
			if (requestId == 21) {

				// Wechat user-info step: builds the same bind request as MSG_AUTH_COMPLETE, but
				// with type 4, the unionid, and gender and expiry passed as the server returned
				// them instead of through MaleOrFemale.
				WXUserInfoEntity entity = (WXUserInfoEntity) item;
				if (entity.err == null) {

					// Cleared again because mParams may still hold fields from an earlier request.
					mParams.clear();
					Map<String, String> mSign = new HashMap<String, String>();
					String timeString = TimeUtil.getTimeString();
					mSign.put("client", mDeviceId);
					mSign.put("open_id", entity.openid);
					mSign.put("access_token", acess_tokenwx);
					mSign.put("type", "4");
					mSign.put("union_id", entity.unionid);
					mSign.put("token", tokenString);
					mSign.put("nickname", entity.nickname);
					mSign.put("profile", entity.headimgurl);
					mSign.put("gender", entity.sex);
					mSign.put("expire", expires_inwx);
					mSign.put("time", timeString);
					mSign.put("packageChannel", ApiUrls.channelName);
					
					mParams.put("packageChannel", ApiUrls.channelName);
					mParams.put("open_id", entity.openid);
					mParams.put("access_token", acess_tokenwx);
					mParams.put("type", "4");
					mParams.put("union_id", entity.unionid);
					mParams.put("nickname", entity.nickname);
					mParams.put("profile", entity.headimgurl);
					mParams.put("gender", entity.sex);
					mParams.put("expire", expires_inwx);

					sendRequest(timeString, 10011,
							null, mParams, new DataResponseHandler(this), false,
							RequestUtils.getRequestSign(mSign));

				}
			}

		}

	}

	@Override
	public void onSuccess(int flag, int requestCode,
			BaseJoggersResponse response, String... data) {

		// requestCode 147 follows a successful code request and starts the countdown. 141020
		// follows a completed phone registration.
		if (requestCode == 147) {
			startTimer();

		} else if (requestCode == 141020) {
			sendUmeng(this, "account", "personalinformation",
					"RegisteredSuccessfully");
			loadDataStarted();
			setLoadStatus(false);
			// Saves the phone captured by next(), so this path depends on next() having run for
			// this registration.
			MySharedPreferencesMgr.setString("phone",
					phone);
			new HistoryImportTask().execute();

		}

	}

	@Override
	public void onFaile(int flag, int errorCode, Throwable e, String msg,
			int requestType) {
		// Only request 147, the code request, gets special handling; any other failure just shows
		// the server message.
		if (requestType == 147) {
			if (HuRunUtils.isNotEmpty(msg)) {
				showToast(msg);
				// Error 310 brings up a dialog saying the number is already registered. Confirming
				// returns result code 13 with the phone text, formatting spaces included, and
				// closes the screen; cancelling only dismisses the dialog.
				if (errorCode == 310) {
					final TXLDialog dialog = new TXLDialog(this,
							R.style.MyWebDialog, "提示", "手机号已注册,请去登录吧!", "取消",
							"确定", true);
					dialog.show();
					dialog.setListener(new TXLDialog.NewDialogListener() {

						@Override
						public void rightButtonClick() {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("phone",
									mPhoneEdit.getText().toString());
							setResult(13, intent);
							finish();

						}

						@Override
						public void leftButtonClick() {
							dialog.dismiss();

						}
					});
				}
			} else {
				// For request 147, an empty server message falls back to this fixed toast.
				showToast("获取验证码失败");
			}
		} else {
			showToast(msg);
		}

	}

	/**
	 * 历史数据导入
	 */
	public class HistoryImportTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			// importHistory runs on a background thread and onImportDone on the UI thread, which
			// keeps the database copy off the main thread.
			return importHistory(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onImportDone(result);
		}

		@Override
		protected void onPreExecute() {
			// Shows loading before the background work begins.
			loadDataStarted();
			super.onPreExecute();
		}

		protected Boolean importHistory(Void... params) {
			boolean flag = true;

			// Reads all rows from showALLHistory(null, 1) and copies them with saveHistory_2sina
			// when any exist; an empty list returns false. bindWeiBo is cleared in both cases.
			List<HistoryEntity> listSina = DBUtils.getInstance(mApp)
					.showALLHistory(null, 1);

			if (HuRunUtils.isNotEmpty(listSina)) {
				HuRunUtils.bindWeiBo = false;
				DBUtils.getInstance(mApp).saveHistory_2sina(listSina);
			} else {
				flag = false;
				HuRunUtils.bindWeiBo = false;
			}
			return flag;
		}

		protected void onImportDone(Boolean result) {
			// Whatever the import result, broadcasts intent_download_history_all and finishes with
			// TO_FILLMSG 100 ms later; the result does not change this outcome.
			Intent mHistoryDownload = new Intent();
			mHistoryDownload.setAction("intent_download_history_all");
			sendBroadcast(mHistoryDownload);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setResult(TO_FILLMSG);
					finish();
				}
			}, 100);

			super.onPostExecute(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for request 100 is passed on to this activity's caller, and the screen
		// closes.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
