/*
 * Runs a two-page flow for changing the account's bound phone number: page 1 checks the current
 * password, and page 2 takes the new number and an SMS code. Clicks check the input locally and
 * then call PhoneInfoController, which reports back through onSuccess or onFaile keyed by request
 * code. Page 2 opens only after the password check succeeds, and the code countdown starts only
 * after a code request succeeds. The isNext flag holds which page is showing, so the title back
 * button and the hardware back key return from page 2 to page 1 before closing. On success the new
 * number is saved to preferences and handed back to the caller as the activity result.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.PhoneInfoController;
import com.welrozo.joggers.view.IphoneView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

public class BindPhoneUpdateActivity extends JalraBexActivity implements IphoneView {
	private TextView mTitle;
	private ImageView mGoBack;
	private RelativeLayout mPage1, mPage2;
	private TextView mUpdateLabel1;
	private EditText mOldPwdEdit;
	private ImageView mPwdClearIv;
	private EditText mPhoneEdit;
	private ImageView mPhoneDelIv;
	private EditText mCodeEdit;
	private TextView mGetCodeTxt;
	private LinearLayout mCommitLayout;
	
	private PhoneInfoController mController;
	/**
	 * mPhone is the stored number read once in initData; mNewPhoneNum is kept from commit because
	 * the success callback for request 148 does not carry the number it saves.
	 */
	private String mPhone, mNewPhoneNum;
	private final int MSG_UPDATE_CODE_CONTROL = 1;
	private boolean isNext = false;
	/**
	 * Seconds left on the resend countdown; timering resets it to 60 once it runs out, so the next
	 * request starts a full count.
	 */
	private int mTimer = 60;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes into mUpdateLabel1.
		initView();
		initData();
		mController = new PhoneInfoController(this);
		mController.setDataLoadingListener(this);
	}
	
	private void initView(){
		setContentView(R.layout.layout_update_phone);
		mTitle = (TextView) findViewById(R.id.layout_title_text);
		mTitle.setText("更换手机号");
		mGoBack = (ImageView) findViewById(R.id.layout_title_gohome);
		mGoBack.setVisibility(View.VISIBLE);
		mGoBack.setImageResource(R.drawable.btn_goback);
		findViewById(R.id.layout_title_gother).setVisibility(View.GONE);
		setOnClickListener(R.id.layout_title_gohome);
		
		mPage1 = (RelativeLayout) findViewById(R.id.page1);
		mUpdateLabel1 = (TextView) findViewById(R.id.update_phone_label1);
		mOldPwdEdit = (EditText) findViewById(R.id.update_pwd_et);
		mPwdClearIv = (ImageView) findViewById(R.id.update_pwd_iv);
		mPwdClearIv.setVisibility(View.GONE);
		mOldPwdEdit.addTextChangedListener(new PhoneInputWatcher(mOldPwdEdit));
		setOnClickListener(R.id.update_forget_pwd);
		setOnClickListener(R.id.update_next_layout);
		setOnClickListener(R.id.update_pwd_iv);
		
		mPage2 = (RelativeLayout) findViewById(R.id.page2);
		mPhoneEdit = (EditText) findViewById(R.id.update_phone_et);
		mPhoneDelIv = (ImageView) findViewById(R.id.update_del_phone_iv);
		mPhoneDelIv.setVisibility(View.GONE);
		mCodeEdit = (EditText) findViewById(R.id.update_code_et);
		mGetCodeTxt = (TextView) findViewById(R.id.update_code_get_txt);
		mPhoneEdit.addTextChangedListener(new PhoneInputWatcher(mPhoneEdit));
		setOnClickListener(R.id.update_code_get_txt);
		setOnClickListener(R.id.update_commit_layout);
		setOnClickListener(R.id.update_del_phone_iv);
		
		mPage1.setVisibility(View.VISIBLE);
		mPage2.setVisibility(View.GONE);
	}
	
	private void initData(){
		mPhone = MySharedPreferencesMgr.getString("phone", "");
		// Masks the middle digits, e.g. "13812345678" becomes "138****5678"; a stored number
		// shorter than 11 characters is left out of the label.
		if (HuRunUtils.isNotEmpty(mPhone)){
			String phone = "";
			if (mPhone.length() >= 11){
				phone = mPhone.substring(0, 3) + "****" + mPhone.substring(7);
			}
			mUpdateLabel1.setText("请输入当前帐户" + phone + "的密码");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Pressing back on page 2 only swaps the pages back, keeping what was typed on both
			// pages.
			if (isNext){
				mPage1.setVisibility(View.VISIBLE);
				mPage2.setVisibility(View.GONE);
				isNext = false;
			}else{
				isNext = true;
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void treatClickEvent(int resId) {
		super.treatClickEvent(resId);
		if (resId == R.id.layout_title_gohome){
			if (isNext){
				mPage1.setVisibility(View.VISIBLE);
				mPage2.setVisibility(View.GONE);
				isNext = false;
			}else{
				isNext = true;
				finish();
			}
		} else if (resId == R.id.update_forget_pwd){
			Intent intent = new Intent();
			intent.setClass(this, NewResetPwdActivity.class);
			intent.putExtra("phone", mPhone);
			startActivityForResult(intent, 100);
		} else if (resId == R.id.update_pwd_iv){
			mOldPwdEdit.setText("");
		} else if (resId == R.id.update_next_layout){
			// The password goes to the controller as typed, without trimming; only an empty field
			// is stopped here.
			String pwd = mOldPwdEdit.getText().toString();
			if (HuRunUtils.isEmpty(pwd)){
				showToast("请输入密码");
			} else{
				sendUmeng(this, "account", "changephonenumber", "EnterTheAccountPassword");
				mController.vaildPwd(pwd);
			}
		} else if (resId == R.id.update_code_get_txt){
			// The watcher inserts display spaces, so they are removed before the number is checked
			// and sent.
			String phone = mPhoneEdit.getText().toString().replaceAll(" ", "");
			if (HuRunUtils.isEmpty(phone)){
				showToast("请输入您的手机号");
			} else if (!HuRunUtils.isMobileNO(phone)){
				showToast("手机号格式不正确");
			} else{
				sendUmeng(this, "account", "changephonenumber", "EnterNewPhoneNumber");
				mController.getUserCode(phone, 0);
			}
		} else if (resId == R.id.update_commit_layout){
			commit();
		} else if (resId == R.id.update_del_phone_iv){
			mPhoneEdit.setText("");
		}
	}
	
	/**
	 * Shows "60s" and removes the click listener so no second code can be requested while the
	 * countdown runs.
	 */
	private void startTimer() {
		mGetCodeTxt.setTextColor(Color.WHITE);
		mGetCodeTxt.setOnClickListener(null);
		mGetCodeTxt.setText(mTimer + "s");
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CODE_CONTROL, 1000);
	}
	
	/**
	 * Each tick moves the count down by one and schedules the next tick. Traced from 60, the label
	 * reaches "0s" after 60 ticks, and tick 61 restores the label and click handler, so resending
	 * is possible about 61 seconds after the code was sent.
	 */
	private void timering() {
		if (mTimer > 0) {
			mTimer--;
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CODE_CONTROL, 1000);
			mGetCodeTxt.setTextColor(getResources().getColor(R.color.color_adadb3));
			mGetCodeTxt.setOnClickListener(null);
			mGetCodeTxt.setText(mTimer + "s");
		} else {
			mGetCodeTxt.setTextColor(getResources().getColor(R.color.color_4f4f4f));
			setOnClickListener(R.id.update_code_get_txt);
			mGetCodeTxt.setText(getString(R.string.register_code_get_label));
			mHandler.removeMessages(MSG_UPDATE_CODE_CONTROL);
			mTimer = 60;
		}
	}
	
	/**
	 * Created without a Looper, so it posts to the thread that builds the activity, which lets
	 * timering update views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_CODE_CONTROL:
				timering();
				break;
			default:
				break;
			}
		};
	};
	
	private void commit(){
		// Saved to the field, not a local, so onSuccess can store and return the exact number that
		// was submitted.
		mNewPhoneNum = mPhoneEdit.getText().toString().replaceAll(" ", "");
		String code = mCodeEdit.getText().toString().trim();
		if (HuRunUtils.isEmpty(mNewPhoneNum)){
			showToast("请输入您的手机号");
		} else if (!HuRunUtils.isMobileNO(mNewPhoneNum)){
			showToast("手机号格式不正确");
		} else if (HuRunUtils.isEmpty(code)){
			showToast("请输入验证码");
		} else{
			sendUmeng(this, "account", "changephonenumber", "EnterVerificationCode");
			mController.changePhone(mNewPhoneNum, code);
		}
	}
	
	/** Formats the phone number input as "xxx xxxx xxxx" and toggles the clear buttons. */
	private class PhoneInputWatcher implements TextWatcher {
		private EditText editText;
		private String lastText = "";
		/**
		 * True when the new text has more digits than the previous call, ignoring spaces; the
		 * over-long branch below uses it so it runs only while typing, not while deleting.
		 */
		private boolean isGrowing = false;

		private PhoneInputWatcher(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (editText == mPhoneEdit){
				String text = s.toString();
				String textWithoutSpace = text.replaceAll(" ", "");
				String lastTextWithoutSpace = lastText.replaceAll(" ", "");
				if (textWithoutSpace.length() > lastTextWithoutSpace.length()) {
					isGrowing = true;
				} else {
					isGrowing = false;
				}
				lastText = text;

				String str = null;
				int length = s.toString().length();
				// Calling setText here runs this method again. The lengths it produces (3, 5, 10
				// or 13) match none of the branches, so the re-entry changes nothing.
				if (HuRunUtils.isMobileB3(s.toString())) {
					// At length 4 a trailing space means a digit was just deleted ("138 5" to "138
					// "), so the space is dropped; otherwise a space goes before the fourth digit
					// ("1385" to "138 5").
					if (length == 4) {
						if (s.toString().substring(3).equals(" ")) {
							str = s.toString().substring(0, 3);
							editText.setText(str);
							editText.setSelection(str.length());
						} else {
							str = s.toString().substring(0, 3) + " "
									+ s.toString().substring(3);
							editText.setText(str);
							editText.setSelection(str.length());
						}

					} else if (length == 9) {
						if (s.toString().substring(8).equals(" ")) {
							str = s.toString().substring(0, 8);
							editText.setText(str);
							editText.setSelection(str.length());
						} else {
							str = s.toString().substring(0, 8) + " "
									+ s.toString().substring(8);
							editText.setText(str);
							editText.setSelection(str.length());
						}
					} else if (length == 11) {
						if (s.toString().indexOf(" ") == -1) {
							str = s.toString().substring(0, 3) + " "
									+ s.toString().substring(3, 7) + " "
									+ s.toString().substring(7);
							editText.setText(str);
							editText.setSelection(str.length());
						}
					}
				} else {
					// When the text no longer passes isMobileB3 and grows past 13 characters, the
					// spaces are removed so the raw digits can be seen.
					if (s.toString().length() > 13 && isGrowing) {
						str = s.toString().replaceAll(" ", "");
						editText.setText(str);
						editText.setSelection(str.length());
					}
				}
				// The clear icon shows only when the field has non-blank text; tapping it empties
				// the field, which hides the icon again through this same branch.
				if (s.toString().trim().length() > 0) {
					mPhoneDelIv.setVisibility(View.VISIBLE);
				} else {
					mPhoneDelIv.setVisibility(View.GONE);
				}
			}else if (editText == mOldPwdEdit){
				if (s.toString().trim().length() > 0) {
					mPwdClearIv.setVisibility(View.VISIBLE);
				} else {
					mPwdClearIv.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}
	
	@Override
	public void onSuccess(int flag, int reqCode, BaseJoggersResponse response, String... msg) {
		// 150: password checked, 147: verification code sent, 148: phone changed
		if (reqCode == 150){
			// isNext is set with the page swap so the back handling knows page 2 is showing.
			isNext = true;
			mPage2.setVisibility(View.VISIBLE);
			mPage1.setVisibility(View.GONE);
		} else if (reqCode == 147){
			startTimer();
		} else if (reqCode == 148){
			// Saved before the dialog opens, so the stored number is already updated whichever
			// button closes it.
			MySharedPreferencesMgr.setString("phone", mNewPhoneNum);
			sendUmeng(this, "account", "changephonenumber", "ChangePhoneNumberSuccessful");
			final MyDialog dialog = new MyDialog(this, R.style.running_dialog, R.drawable.dialog_pop_01, "更换手机号成功,现在就去用新手机号登录，点击后切换至登录页?", getString(R.string.ok), getString(R.string.app_cancel));
			dialog.setListener(new MyDialog.MyDialogListener() {
				@Override
				public void rightButtonClick() {
					dialog.dismiss();
					Intent intent = new Intent();
					intent.putExtra("phone", mNewPhoneNum);
					// Both buttons return RESULT_OK with the new number; only the other button
					// also adds isLogin set to true.
					setResult(RESULT_OK, intent);
					isNext = false;
					finish();
				}
				@Override
				public void leftButtonClick() {
					dialog.dismiss();
					isNext = false;
					Intent intent = new Intent();
					intent.putExtra("phone", mNewPhoneNum);
					intent.putExtra("isLogin", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onFaile(int flag, int errorCode, Throwable error,	String msg, int reqCode) {
		// Each failure shows the server's message when there is one, and otherwise a fixed message
		// for the step that failed.
		if (reqCode == 150){
			if (HuRunUtils.isEmpty(msg)){
				showToast("验证密码失败,请重试");
			}else{
				showToast(msg);
			}
		} else if (reqCode == 147){
			if (HuRunUtils.isEmpty(msg)){
				showToast("获取验证码失败");
			}else{
				showToast(msg);
			}
		} else if (reqCode == 148){
			if (HuRunUtils.isEmpty(msg)){
				showToast("更换手机号失败");
			}else{
				showToast(msg);
			}
		}
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	@Override
	public void setActivatedState(boolean state) {

	}
	
	@Override
	public void onDestroy() {
		mController.detachView();
		// Removes pending countdown ticks so timering cannot run and touch views after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
