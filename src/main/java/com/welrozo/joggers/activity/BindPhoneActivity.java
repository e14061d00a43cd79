/*
 * Binds a phone number to the account by reusing the registration layout, with the nickname, login
 * link and agreement views hidden. Clicking the get-code button validates the phone and asks
 * PhoneInfoController for a code. Submitting validates phone, code and password, then calls
 * bindPhone. The controller answers through onSuccess and onFaile, keyed by request codes 147
 * (code sent) and 151 (phone bound). A sent code starts a Handler-driven countdown that locks the
 * get-code button. A successful bind stores the number under "phone" in shared preferences and
 * finishes with RESULT_OK.
 */
package com.welrozo.joggers.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.PhoneInfoController;
import com.welrozo.joggers.view.IphoneView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

/**
 * 绑定手机页面
 * 流程：
 * 1.校验手机号,获取验证码
 * 2.校验验证码和密码,提交
 */

@SuppressLint("NewApi")
public class BindPhoneActivity extends JalraBexActivity implements
		OnClickListener, IphoneView {
	private TextView mGoBack;
	private TextView mTitle;
	private EditText mPhoneEdit; // 手机号输入框
	private TextView mPhoneAreaTxt; // 区号
	private ImageView mPhoneDelIv; // 手机号删除按钮
	private View mPhoneLine;
	private EditText mCodeEdit; // 验证码输入框
	private TextView mCodeGetTxt; // 获取验证码按钮
	private View mCodeLine;
	private EditText mPwdEdit; // 密码输入框
	private ImageView mPwdDelIv; // 密码删除按钮
	private ImageView mPwdShowIv; // 查看密码按钮
	private View mPwdLine;
	private RelativeLayout mNextBtn; // 下一步按钮
	private TextView mNextTxt;
	private LinearLayout mLoginTxt; // 登陆链接
	private TextView mAgreeMentTxt; // 服务协议链接
	private LinearLayout agreement_layout; //服务协议父布局
	private PhoneInfoController mController;
	private Bitmap bg; //登陆页面背景
	private RelativeLayout mLogin_bg;
	/**
	 * Message type for each countdown tick; onDestroy removes pending ones so no tick runs after
	 * the activity is gone.
	 */
	private final int MSG_UPDATE_CODE_CONTROL = 1;
	private boolean mShowPwd = false; // 密码是否可见

	
	/**
	 * Seconds left on the countdown; startTimer shows this value first, timering decrements it per
	 * tick and resets it to 60 once it reaches 0.
	 */
	private int mTimer = 60;
	
	
	/**
	 * Set by next() just before bindPhone, and saved by onSuccess, so it holds the number as it
	 * was at submit time.
	 */
	String phone;

	/**
	 * A no-argument Handler binds to the thread that creates the activity; each
	 * MSG_UPDATE_CODE_CONTROL message runs one countdown step.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_CODE_CONTROL: {
				timering();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Recycles the downsampled background decoded in initView; the field is nulled so it is
		// not recycled twice.
		if (bg != null) {
			bg.recycle();
			bg = null;
		}
		mController.detachView();
		super.onDestroy();
		// Drops a queued tick so timering does not touch views after destruction.
		if (mHandler.hasMessages(MSG_UPDATE_CODE_CONTROL)) {
			mHandler.removeMessages(MSG_UPDATE_CODE_CONTROL);
		}
	}

	private void initView() {
		setContentView(R.layout.layout_new_register);
		RelativeLayout sj_layout = (RelativeLayout)findViewById(R.id.sj_layout);
		sj_layout.setVisibility(View.GONE);
		// The shared layout's nickname belongs to registering; binding a phone sends none.
		findViewById(R.id.register_nick_et).setVisibility(View.GONE);
		
		// inSampleSize 4 decodes the background at a quarter of its width and height, a sixteenth
		// of the pixels; it is kept in bg so onDestroy can recycle it.
		Options options = new Options();
		options.inSampleSize = 4;
		bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_login_background, options);
		mLogin_bg = (RelativeLayout) findViewById(R.id.login_layout);
		// setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mLogin_bg.setBackground(new BitmapDrawable(getResources(), bg));
		else
			mLogin_bg.setBackgroundDrawable(new BitmapDrawable(getResources(),
					bg));

		agreement_layout = (LinearLayout) findViewById(R.id.agreement_layout);
		mGoBack = (TextView) findViewById(R.id.register_back_btn);
		mTitle = (TextView) findViewById(R.id.register_title);
		mPhoneEdit = (EditText) findViewById(R.id.register_phone_et);
		mPhoneAreaTxt = (TextView) findViewById(R.id.register_areacode_tv);
		mPhoneDelIv = (ImageView) findViewById(R.id.register_del_phone_iv);
		mPhoneLine = findViewById(R.id.register_phone_line);
		mCodeEdit = (EditText) findViewById(R.id.register_code_et);
		mCodeGetTxt = (TextView) findViewById(R.id.register_code_get_txt);
		mCodeLine = findViewById(R.id.register_code_line);
		mPwdEdit = (EditText) findViewById(R.id.register_pwd_et);
		mPwdDelIv = (ImageView) findViewById(R.id.register_delete_pwd_iv);
		mPwdShowIv = (ImageView) findViewById(R.id.register_show_pwd_iv);
		mPwdLine = findViewById(R.id.register_pwd_line);
		mNextBtn = (RelativeLayout) findViewById(R.id.register_btn_next);
		mNextTxt = (TextView) findViewById(R.id.register_txt_next);
		mLoginTxt = (LinearLayout) findViewById(R.id.register_login_label);
		mLoginTxt.setVisibility(View.GONE);
		mAgreeMentTxt = (TextView) findViewById(R.id.register_agreement_link);
		agreement_layout.setVisibility(View.GONE);
		
		
		mGoBack.setOnClickListener(this);
		mPhoneAreaTxt.setOnClickListener(this);
		// The same watcher class serves the phone and password fields and branches on which
		// EditText it was built with.
		mPhoneEdit.addTextChangedListener(new PhoneTextWatcher(mPhoneEdit));
		mPhoneEdit.setOnFocusChangeListener(mFocusChangeListener);
		mPhoneDelIv.setOnClickListener(this);
		mCodeGetTxt.setOnClickListener(this);
		mPwdEdit.addTextChangedListener(new PhoneTextWatcher(mPwdEdit));
		mCodeEdit.setOnFocusChangeListener(mFocusChangeListener);
		mPwdEdit.setOnFocusChangeListener(mFocusChangeListener);
		mPwdDelIv.setOnClickListener(this);
		mPwdShowIv.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mLoginTxt.setOnClickListener(this);
		mAgreeMentTxt.setOnClickListener(this);

		mPhoneDelIv.setVisibility(View.INVISIBLE);
		mPwdDelIv.setVisibility(View.INVISIBLE);
		mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing2);
		// Submit starts without a click listener; the phone watcher attaches one once the phone
		// field holds non-blank text.
		setNextBtnEnable(false);
	}

	private void initData() {
		mTitle.setText("绑定手机");
		mNextTxt.setText("提  交");
		// Created after initView, so onDestroy relies on onCreate having completed.
		mController = new PhoneInfoController(this);
		mController.setDataLoadingListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mGoBack) { // 返回
			finish();
		} else if (v == mPhoneAreaTxt) { // 选择区域
		} else if (v == mPhoneDelIv) { // 删除手机号
			mPhoneEdit.setText("");
		} else if (v == mCodeGetTxt) { // 获取验证码
			// Strips the spaces the watcher inserts, e.g. "138 0013 8000" becomes "13800138000"
			// before validation.
			String phone = mPhoneEdit.getText().toString().replaceAll(" ", "");
			if (HuRunUtils.isEmpty(phone)) {
				showToast("请填写手机号");
				mPhoneLine.setBackgroundColor(Color.RED);
			} else if (!HuRunUtils.isMobileNO(phone)) {
				showToast("手机号格式不正确");
				mPhoneLine.setBackgroundColor(Color.RED);
			} else {
				// The button is only locked when onSuccess receives request code 147 and starts
				// the countdown, so it stays clickable while the request is pending.
				mController.getUserCode(phone, 0);
			}
		} else if (v == mPwdDelIv) { // 删除密码
			mPwdEdit.setText("");
		} else if (v == mPwdShowIv) { // 设置密码可见不可见
			if (mShowPwd) {
				mShowPwd = false;
				mPwdEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing2);
			} else {
				mShowPwd = true;
				mPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing1);
			}
		} else if (v == mNextBtn) { // 下一步
			next();
		} else if (v == mLoginTxt) { // 登陆
			Intent intent = new Intent();
			intent.setClass(this, NewLoginActivity.class);
			startActivity(intent);
		} else if (v == mAgreeMentTxt) { // 服务条款
		}
	}

	/** 获取验证码计时 */
	private void timering() {
		// Each tick decrements, schedules the next tick one second later and shows the remaining
		// seconds: startTimer shows "60s", the first tick "59s", and the tick after "0s" restores
		// the label.
		if (mTimer > 0) {
			mTimer--;
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CODE_CONTROL, 1000);
			mCodeGetTxt.setOnClickListener(null);
			mCodeGetTxt.setText(mTimer + "s");
		} else {
			// Countdown finished: restores clicking, the normal label and the start value for the
			// next request.
			mCodeGetTxt.setOnClickListener(this);
			mCodeGetTxt.setText(getString(R.string.register_code_get_label));
			mHandler.removeMessages(MSG_UPDATE_CODE_CONTROL);
			mTimer = 60;
		}
	}

	/** 开始获取验证码计时工作 */
	private void startTimer() {
		// Does not decrement; the first decrement happens in timering one second later.
		mCodeGetTxt.setTextColor(Color.WHITE);
		mCodeGetTxt.setOnClickListener(null);
		mCodeGetTxt.setText(mTimer + "s");
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CODE_CONTROL, 1000);
	}

	/**
	 * Returns true only if every check passes; the first failing check shows its toast and turns
	 * its underline red, so one problem is reported per attempt. The code is only checked for
	 * being non-empty, and the password must be at least 6 characters.
	 */
	private boolean invalidata(String phone, String pwd, String code) {
		if (HuRunUtils.isEmpty(phone)) {
			showToast("请填写手机号");
			mPhoneLine.setBackgroundColor(Color.RED);
		} else if (!HuRunUtils.isMobileNO(phone)) {
			showToast("手机号格式不正确");
			mPhoneLine.setBackgroundColor(Color.RED);
		} else if (HuRunUtils.isEmpty(code)) {
			showToast("请输入验证码");
			mCodeLine.setBackgroundColor(Color.RED);
		} else if (HuRunUtils.isEmpty(pwd)) {
			showToast("请填写密码");
			mPwdLine.setBackgroundColor(Color.RED);
		} else if (pwd.length() < 6) {
			showToast("密码至少6位");
			mPwdLine.setBackgroundColor(Color.RED);
		} else {
			return true;
		}
		return false;
	}

	private void next() {
		phone = mPhoneEdit.getText().toString().replaceAll(" ", "");
		// The code is trimmed, but the password is not, so spaces in it count toward the
		// 6-character minimum.
		String code = mCodeEdit.getText().toString().trim();
		String pwd = mPwdEdit.getText().toString();
		if (invalidata(phone, pwd, code)) {
			mController.bindPhone(phone, code, pwd);
		}
	}

	/**
	 * 设置下一步按钮是否可用
	 * 
	 * @param enable
	 */
	private void setNextBtnEnable(boolean enable) {
		// Enabling is done by attaching or removing the click listener and recolouring the text,
		// not with setEnabled.
		if (enable) {
			mNextTxt.setTextColor(this.getResources().getColor(R.color.blue));
			mNextBtn.setOnClickListener(this);
		} else {
			mNextTxt.setTextColor(Color.GRAY);
			mNextBtn.setOnClickListener(null);
		}
	}

	/**
	 * When the phone field loses focus, its underline turns red if the number fails isMobileNO;
	 * the other fields only reset to white on focus, and they turn red only during validation.
	 */
	OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v == mPhoneEdit) {
				if (hasFocus) {
					mPhoneLine.setBackgroundColor(Color.WHITE);
				} else {
					String phone = mPhoneEdit.getText().toString().replaceAll(
							" ", "");
					if (HuRunUtils.isMobileNO(phone)) {
						mPhoneLine.setBackgroundColor(Color.WHITE);
					} else {
						mPhoneLine.setBackgroundColor(Color.RED);
					}
				}
			} else if (v == mCodeEdit) {
				if (hasFocus) {
					mCodeLine.setBackgroundColor(Color.WHITE);
				}
			} else if (v == mPwdEdit) {
				if (hasFocus) {
					mPwdLine.setBackgroundColor(Color.WHITE);
				}
			}
		}
	};

	@Override
	public void onSuccess(int flag, int requestCode, BaseJoggersResponse result,
			String... params) {
		if (requestCode == 147) { // 获取验证码成功
			startTimer();
		}else if (requestCode == 151) { //绑定手机成功
			sendUmeng(this, "account", "personalinformation","BindingPhoneNumberSuccessful");
			// Saves the number captured in next(); BindPhoneSuccessActivity reads this key to show
			// the masked number.
			MySharedPreferencesMgr.setString("phone", phone);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	public void onFaile(int flag, int what, Throwable error, String message, int requestCode) {
		// Failures of 147 or 151 show the server message, or a fixed fallback when it is empty;
		// other codes show the message as given.
		if (what == 147) { // 获取验证码失败
			if (HuRunUtils.isNotEmpty(message)) {
				showToast(message);
			} else {
				showToast("获取验证码失败");
			}
		} else if (what == 151) { // 绑定手机失败
			if (HuRunUtils.isNotEmpty(message)) {
				showToast(message);
			} else {
				showToast("绑定手机失败");
			}
		} else {
			showToast(message);
		}
	}

	/**
	 * Formats the phone field into 3-4-4 groups while typing and toggles each field's delete icon;
	 * for the phone field it also toggles the submit button.
	 */
	private class PhoneTextWatcher implements TextWatcher {

		/**
		 * 用来标识操作是否是增加字符操作还是删除操作. textGrowing=true表示是增加操作,false表示删除操作.
		 */
		boolean textGrowing = false;
		private EditText watchedEdit;
		private String previousText = "";

		PhoneTextWatcher(EditText edit) {
			watchedEdit = edit;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * 注意是否是删除还是新增只能在这个方法里判断
		 */
		@SuppressLint("DefaultLocale")
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 如果是手机号输入框,则做号码格式限制
			if (watchedEdit == mPhoneEdit) {
				// 判断操作是否是增加字符操作
				// 已删除的手机号里的空格，所以比较的是原字符串去掉所有的空格
				String str = s.toString();
				// Growth is judged on text without spaces, so a space the watcher inserts or
				// removes is not counted as typing.
				String noSpaceText = str.replaceAll(" ", "");
				String backText = previousText.replaceAll(" ", "");

				if (noSpaceText.length() > backText.length()) {
					textGrowing = true;
				} else {
					textGrowing = false;
				}
				// Updated before the setText calls below, because those calls re-enter
				// onTextChanged with the reformatted text.
				previousText = str;

				// 当长度到达4位或9位时，插入或删除空格
				int length = str.length();
				// For a length of 4, "1380" becomes "138 0", and a trailing space in "138 " is
				// removed. For a length of 9, "138 00138" becomes "138 0013 8". An 11-character
				// text without spaces, e.g. a pasted "13800138000", becomes "138 0013 8000".
				if (HuRunUtils.isMobileB3(s.toString())) {
					if (length == 4) {
						if (str.substring(3).equals(new String(" "))) {
							// 删除"所輸入的空格
							String newStr = str.substring(0, 3);
							// The reformatted text re-enters onTextChanged with a different
							// length, e.g. "138 0" at length 5, which matches no case, so
							// formatting does not loop.
							watchedEdit.setText(newStr);
							watchedEdit.setSelection(newStr.length());
						} else {
							// 在3位数后插入空格
							String newStr = str.substring(0, 3) + " "
									+ str.substring(3);
							watchedEdit.setText(newStr);
							watchedEdit.setSelection(newStr.length());
						}
					} else if (length == 9) {
						if (str.substring(8).equals(new String(" "))) {
							// 删除"所輸入的空格
							String newStr = str.substring(0, 8);
							watchedEdit.setText(newStr);
							watchedEdit.setSelection(newStr.length());
						} else {
							// 在7位数后插入空格
							String newStr = str.substring(0, 8) + " "
									+ str.substring(8);
							watchedEdit.setText(newStr);
							watchedEdit.setSelection(newStr.length());
						}
					} else if (length == 11) {

						if (str.indexOf(" ") == -1) {
							// 加空格进去
							String newStr = s.toString().substring(0, 3) + " "
									+ s.toString().substring(3, 7) + " "
									+ s.toString().substring(7);
							watchedEdit.setText(newStr);
							watchedEdit.setSelection(newStr.length());
						}
					}
				} else {
					// Thirteen characters is 11 digits plus two spaces; growing text beyond that
					// which isMobileB3 rejects has all its spaces removed.
					if (s.length() > 13 && textGrowing) {
						// 删除输入的空格
						String newStr = s.toString().replaceAll(" ", "");
						watchedEdit.setText(newStr);
						watchedEdit.setSelection(newStr.length());
					}
				}

				// The phone delete icon and the submit button follow whether the field has
				// non-blank text.
				if (s.toString().trim().length() > 0) {
					mPhoneDelIv.setVisibility(View.VISIBLE);
					setNextBtnEnable(true);
				} else {
					mPhoneDelIv.setVisibility(View.INVISIBLE);
					setNextBtnEnable(false);
				}
			} else if (watchedEdit == mPwdEdit) { // 密码
				if (s.toString().trim().length() > 0) {
					mPwdDelIv.setVisibility(View.VISIBLE);
				} else {
					mPwdDelIv.setVisibility(View.INVISIBLE);
				}
			}

		}

		public void afterTextChanged(Editable s) {

		}
	}

	

	@Override
	public void setActivatedState(boolean activated) {
		
	}

	/**
	 * IphoneView requirement; the activated state is always reported as false.
	 */
	@Override
	public boolean getActivatedState() {
		return false;
	}
}
