/*
 * Runs the password-reset screen: the user enters a phone number, asks for a verification code and
 * submits a new password through a PhoneInfoController. That controller calls back into onSuccess
 * and onFaile, told apart by request code. A code request that succeeds starts a countdown driven
 * by mHandler, which blocks further requests until it ends. An InputFormatWatcher groups the phone
 * digits as 3-4-4 with spaces, so every read of the phone field strips spaces before validation.
 * Red underlines mark invalid fields and turn white again when the field gains focus.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.PhoneInfoController;
import com.welrozo.joggers.view.IphoneView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;

public class NewResetPwdActivity extends JalraBexActivity implements
		View.OnClickListener, IphoneView {
	// 标题栏
	private ImageView mGoBack;

	// 手机输入框
	private EditText mPhoneEdit;
	private ImageView mPhoneDelIv;
	private View mPhoneLine;

	// 验证码
	private EditText mCodeEdit;
	private TextView mCodeGetTxt;
	private View mCodeLine;

	// 密码输入框
	private EditText mPwdEdit;
	private ImageView mPwdDelIv;
	private ImageView mPwdShowIv;
	private View mPwdLine;
	
	//提交按钮
	private RelativeLayout mCommitBtn;
	private TextView mCommitTxt;

	private Bitmap bg;

	private RelativeLayout mLogin_bg;

	private PhoneInfoController mController;

	private final int MSG_UPDATE_CODE_CONTROL = 1;
	private boolean mShowPwd = false;
	private int mTimer = 60;
	private String mPhoneNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Teardown order matters: the decoded background bitmap is released, the controller is
		// detached, and pending countdown messages are dropped so timering never touches views
		// after destruction.
		if (bg != null) {
			bg.recycle();
			bg = null;
		}
		mController.detachView();
		mHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.layout_new_reset_pwd);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 decodes the background at a quarter of its width and height, one
		// sixteenth of the pixels, to keep memory low.
		opts.inSampleSize = 4;
		bg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bg_login_background, opts);

		mLogin_bg = (RelativeLayout) findViewById(R.id.login_layout);

		int SDK_INT = Build.VERSION.SDK_INT;
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to
		// setBackgroundDrawable with the same drawable.
		if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mLogin_bg.setBackground(new BitmapDrawable(this.getResources(), bg));
		} else {
			mLogin_bg.setBackgroundDrawable(new BitmapDrawable(this
					.getResources(), bg));
		}

		mGoBack = (ImageView) findViewById(R.id.reset_back_btn);

		mPhoneEdit = (EditText) findViewById(R.id.reset_phone_et);
		mPhoneDelIv = (ImageView) findViewById(R.id.reset_del_phone_iv);
		mPhoneLine = findViewById(R.id.reset_phone_line);

		mCodeEdit = (EditText) findViewById(R.id.reset_code_et);
		mCodeGetTxt = (TextView) findViewById(R.id.reset_code_get_txt);
		mCodeLine = findViewById(R.id.reset_code_line);

		mPwdEdit = (EditText) findViewById(R.id.reset_pwd_et);
		mPwdDelIv = (ImageView) findViewById(R.id.reset_delete_pwd_iv);
		mPwdShowIv = (ImageView) findViewById(R.id.reset_show_pwd_iv);
		mPwdLine = findViewById(R.id.reset_pwd_line);
		
		mPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		mCommitBtn = (RelativeLayout)findViewById(R.id.reset_btn_next);
		mCommitTxt = (TextView)findViewById(R.id.reset_txt_next);

		mGoBack.setOnClickListener(this);

		// The watcher is attached before initData fills in a passed-in phone number, so that
		// number is formatted and enables the commit button.
		mPhoneEdit.addTextChangedListener(new InputFormatWatcher(mPhoneEdit));
		mPhoneEdit.setOnFocusChangeListener(mFocusChangeListener);
		mCodeEdit.setOnFocusChangeListener(mFocusChangeListener);
		mPwdEdit.setOnFocusChangeListener(mFocusChangeListener);
		
		mPhoneDelIv.setOnClickListener(this);

		mCodeGetTxt.setOnClickListener(this);

		mPwdEdit.addTextChangedListener(new InputFormatWatcher(mPwdEdit));
		mPwdDelIv.setOnClickListener(this);
		mPwdShowIv.setOnClickListener(this);
		
		// This listener is removed at once by setNextBtnEnable(false); the phone watcher attaches
		// it again once the phone field holds text.
		mCommitBtn.setOnClickListener(this);

		mPhoneDelIv.setVisibility(View.INVISIBLE);
		mPwdDelIv.setVisibility(View.INVISIBLE);
		mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing2);
		
		//按钮不可以点击
		setNextBtnEnable(false);
	}

	private void initData() {

		mPhoneNum = this.getIntent().getStringExtra("phone");
		if (HuRunUtils.isNotEmpty(mPhoneNum)) {
			mPhoneEdit.setText(mPhoneNum);
		}

		mController = new PhoneInfoController(this);
		mController.setDataLoadingListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mGoBack) {
			this.finish();
		} else if (v == mPhoneDelIv) {
			mPhoneEdit.setText("");
		} else if (v == mCodeGetTxt) {
			// The watcher inserts spaces into the phone field, so they are removed before the
			// emptiness and format checks.
			mPhoneNum = mPhoneEdit.getText().toString()
					.replaceAll(" ", "");
			if (HuRunUtils.isEmpty(mPhoneNum)) {
				this.showToast("请填写手机号");
				mPhoneLine.setBackgroundColor(Color.RED);
			} else if (!HuRunUtils.isMobileNO(mPhoneNum)) {
				this.showToast("手机号格式不正确");
				mPhoneLine.setBackgroundColor(Color.RED);
			} else {
				// Validation passed, so a code is requested; a success with request code 147
				// starts the countdown in startTimer.
				this.mController.getUserCode(mPhoneNum, 1);
			}
		} else if (v == mPwdDelIv) {
			mPwdEdit.setText("");
		} else if (v == mPwdShowIv) {
			if (mShowPwd) {
				mShowPwd = false;
				mPwdEdit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing2);
				// Changing the transformation method can move the cursor, so it is put back at the
				// end of the text in both branches.
				mPwdEdit.setSelection(mPwdEdit.getText().toString().length());
			} else {
				mShowPwd = true;
				mPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mPwdShowIv.setImageResource(R.drawable.ic_sign_in_yanjing1);
				mPwdEdit.setSelection(mPwdEdit.getText().toString().length());
			}
		} else if(v == mCommitBtn){
			commit();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_CODE_CONTROL:
				timering();
				break;
			}
		}
	};

	/**
	 * Each tick lowers mTimer by one and posts the next tick one second later. Starting from 60,
	 * the label runs "60s" (set by startTimer) down to "0s", then one more tick restores the click
	 * listener and label and resets mTimer to 60. That is about 61 seconds before a new code can
	 * be requested.
	 */
	private void timering() {
		if (mTimer > 0) {
			mTimer--;
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CODE_CONTROL,
					1000);
			mCodeGetTxt.setOnClickListener(null);
			mCodeGetTxt.setText(mTimer + "s");
		} else {
			mCodeGetTxt.setOnClickListener(this);
			mCodeGetTxt.setText(getString(R.string.register_code_get_label));
			mHandler.removeMessages(MSG_UPDATE_CODE_CONTROL);
			mTimer = 60;
		}
	}

	/**
	 * Unhooks the listener so the code button cannot be pressed during the countdown, shows the
	 * starting count and schedules the first tick.
	 */
	private void startTimer() {
		mCodeGetTxt.setOnClickListener(null);
		mCodeGetTxt.setText(mTimer + "s");
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CODE_CONTROL,
				1000);
	}
	
	/**
	 * 验证输入是否合法
	 * @param mobile 手机号
	 * @param pwd 密码
	 * @param code 验证码
	 * @return 全部合法时返回 true
	 */
	private boolean invalidata(String mobile, String pwd, String code){
		// Checks run in order (phone, then code, then password) and stop at the first failure,
		// which gets a toast and a red underline. Each stage passed sends its own sendUmeng event,
		// so the events record how far the user got. The password must have at least 6 characters,
		// counted untrimmed; for example "abc12" fails and "abc123" passes.
		boolean b = false;
		if (HuRunUtils.isEmpty(mobile)) {
			this.showToast("请填写手机号");
			mPhoneLine.setBackgroundColor(Color.RED);
		} else if (!HuRunUtils.isMobileNO(mobile)) {
			this.showToast("手机号格式不正确");
			mPhoneLine.setBackgroundColor(Color.RED);
		} else {
			// umeng统计
			sendUmeng(this,"account", "forgotpassword", "EnterPhoneNumber");
			if (HuRunUtils.isEmpty(code)) {
				this.showToast("请输入验证码");
				mCodeLine.setBackgroundColor(Color.RED);
			} else {
				// umeng统计
				sendUmeng(this,"account", "forgotpassword", "EnterVerificationCode");
				if (HuRunUtils.isEmpty(pwd)) {
					this.showToast("请填写密码");
					mPwdLine.setBackgroundColor(Color.RED);
				} else if (pwd.length() < 6) {
					this.showToast("密码至少6位");
					mPwdLine.setBackgroundColor(Color.RED);
				} else {
					// umeng统计
					sendUmeng(this,"account", "forgotpassword", "EnterNewPassword");
					b = true;
				}
			}
		}
		return b;
	}
	
	/**
	 * 提交
	 */
	private void commit(){
		mPhoneNum = mPhoneEdit.getText().toString().replaceAll(" ", "");
		// The code is trimmed but the password is not, so spaces typed in the password count
		// toward its length and are sent as entered.
		String code = mCodeEdit.getText().toString().trim();
		String pwd = mPwdEdit.getText().toString();
		
		if(invalidata(mPhoneNum, pwd, code)){
			this.mController.userFindPwd(mPhoneNum, code, pwd);
		}
		
	}

	@Override
	public void onSuccess(int flag, int requestCode,
			BaseJoggersResponse response, String... msg) {
		// Request code 149 is handled as the reset result and 147 as the code request.
		if (requestCode == 149) {
			this.showToast("重置密码成功");
			// umeng统计
			sendUmeng(this,"account", "forgotpassword", "ResetPasswordSuccessful");
			
			// The stripped phone number is returned to the caller in the "phone" extra with
			// RESULT_OK.
			Intent i = new Intent();
			i.putExtra("phone", mPhoneNum);
			this.setResult(Activity.RESULT_OK, i);
			this.finish();

		} else if (requestCode == 147) {
			startTimer();
		}
	}

	@Override
	public void onFaile(int flag, int type, Throwable error,
			String msg, int requestCode) {
		// Failures are matched on requestCode, not type. A server message takes precedence over
		// the default text.
		if (requestCode == 149) {
			if (HuRunUtils.isNotEmpty(msg)) {
				this.showToast(msg);
			} else {
				this.showToast("重置密码失败");
			}
		} else if (requestCode == 147) {
			if (HuRunUtils.isNotEmpty(msg)) {
				this.showToast(msg);
			} else {
				this.showToast("获取验证码失败");
			}
		}
	}
	
	private class InputFormatWatcher implements TextWatcher {
		/**
		 * Each watcher instance keeps its own previous text, so the phone and password fields do
		 * not share state.
		 */
		private String lastText = "";
		private boolean textGrowing = false;
		private EditText editText;

		InputFormatWatcher(EditText et) {
			this.editText = et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (editText == mPhoneEdit) {
				String editStr = editable.toString();
				// Growth is judged on digit counts with spaces removed, so inserting or removing a
				// formatting space never counts as growth.
				if (editStr.replaceAll(" ", "").length() > lastText.replaceAll(
						" ", "").length()) {
					textGrowing = true;
				} else {
					textGrowing = false;
				}

				lastText = editStr;
				int len = editStr.length();

				// 手机号按 3-4-4 格式插入空格
				if (HuRunUtils.isMobileB3(editable.toString())) {
					// Typing a fourth character, e.g. "1381", gives "138 1". If the fourth
					// character is the space, as when deleting back from "138 1" to "138 ", the
					// trailing space is dropped, leaving "138".
					if (len == 4) {
						if (editStr.substring(3).equals(new String(" "))) {
							editStr = editStr.substring(0, 3);
							editText.setText(editStr);
							editText.setSelection(editStr.length());
						} else {
							editStr = editStr.substring(0, 3) + " "
									+ editStr.substring(3);
							editText.setText(editStr);
							editText.setSelection(editStr.length());
						}
					} else if (len == 9) {
						if (editStr.substring(8).equals(new String(" "))) {
							editStr = editStr.substring(0, 8);
							editText.setText(editStr);
							editText.setSelection(editStr.length());
						} else {
							editStr = editStr.substring(0, 8) + " "
									+ editStr.substring(8);
							editText.setText(editStr);
							editText.setSelection(editStr.length());
						}
					} else if (len == 11 && editStr.indexOf(" ") == -1) {
						editStr = editable.toString().substring(0, 3) + " "
								+ editable.toString().substring(3, 7) + " "
								+ editable.toString().substring(7);
						editText.setText(editStr);
						editText.setSelection(editStr.length());
					}
				} else {
					// Text that isMobileB3 does not accept and that is over 13 characters (11
					// digits plus two spaces) has its spaces removed while it is growing.
					if (editStr.length() > 13) {
						if (textGrowing) {
							editStr = editable.toString().replaceAll(" ", "");
							editText.setText(editStr);
							editText.setSelection(editStr.length());
						}
					}
				}
				// The commit button is enabled by the phone field alone; the code and password
				// fields are checked only when commit runs invalidata.
				if (editable.toString().trim().length() > 0) {
					mPhoneDelIv.setVisibility(View.VISIBLE);
					setNextBtnEnable(true);
				} else {
					mPhoneDelIv.setVisibility(View.INVISIBLE);
					setNextBtnEnable(false);
				}
			} else if (editText == mPwdEdit) {
				if (editable.toString().trim().length() > 0) {
					mPwdDelIv.setVisibility(View.VISIBLE);
				} else {
					mPwdDelIv.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Gaining focus clears the red error underline that validation set on that field's
			// line.
			if (view == mPhoneEdit) {
				if (hasFocus) {
					mPhoneLine.setBackgroundColor(Color.WHITE);
				}

			} else if (view == mCodeEdit) {
				if (hasFocus) {
					mCodeLine.setBackgroundColor(Color.WHITE);
				}
			}else if (view == mPwdEdit) {
				if (hasFocus) {
					mPwdLine.setBackgroundColor(Color.WHITE);
				}
			}

		}
	};
	
	/**
	 * Enabling works by attaching or removing the click listener instead of setEnabled, so a grey
	 * button simply ignores taps.
	 */
	private void setNextBtnEnable(boolean state){
		if(state){
			mCommitTxt.setTextColor(getResources().getColor(R.color.blue));
			mCommitBtn.setOnClickListener(this);
		}else{
			mCommitTxt.setTextColor(Color.GRAY);
			mCommitBtn.setOnClickListener(null);
		}
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void setActivatedState(boolean activatedState) {
		
	}

}
