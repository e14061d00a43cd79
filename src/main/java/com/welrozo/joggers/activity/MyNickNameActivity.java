/*
 * Edits the user's nickname, with a counter of characters left out of 18, and saves it only after
 * the server accepts it. Tapping save sends a check request with code 131. A reply whose check
 * value is 1 writes the nickname to preferences, sets RESULT_OK and closes the screen; any other
 * value shows a duplicate-name toast. Request errors show the message that came back.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.CheckNickNameEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 昵称的编辑页面；
 * 
 * 
 */
public class MyNickNameActivity extends JalraBexActivity {

	// 显示当前还能输入多少字符
	private TextView my_signnum;
	// 设定最大字符串
	private int number = 18;
	// 当前剩余字数
	private int numberafter = number;

	// 昵称输入框
	private EditText my_nickname;
	// 获取原始昵称
	private String nickname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mynickname);
		nickname = MySharedPreferencesMgr.getString("nickname", "");

		my_signnum = (TextView) findViewById(R.id.my_signnum);
		my_nickname = (EditText) findViewById(R.id.my_usersignature);
		setOnClickListener(R.id.mysign_goback);
		setOnClickListener(R.id.save_nickname);

		// 获取用户输入的字数
		if (!nickname.equals("")) {
			// Starting counter: a 5-character nickname gives 18 - 5 = 13. Anything longer than 18
			// is clamped to 0, so the first value shown is never negative.
			int num_current = nickname.length();
			if (num_current <= 18) {
				numberafter = number - num_current;
			} else {
				numberafter = 0;
			}

		}

		my_signnum.setText(numberafter + "");
		initUserSign();
	}

	private void initUserSign() {
		// This runs in onCreate, before onStart attaches the watcher, so filling in the old
		// nickname fires neither the counter update nor the analytics event.
		my_nickname.setText(nickname);
		// 设置光标,将光标放在最后一个字符串的后面。
		my_nickname.setSelection(my_nickname.getText().length());

	}

	@Override
	protected void onStart() {
		// Removing the watcher before adding it keeps repeated onStart calls from registering it
		// twice.
		my_nickname.removeTextChangedListener(textWatcher);
		my_nickname.addTextChangedListener(textWatcher);
		super.onStart();
	}

	// 内容改变监听
	private TextWatcher textWatcher = new TextWatcher() {
		// Set in onTextChanged and read in afterTextChanged, which follows it for the same edit.
		private CharSequence lastText;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			lastText = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The analytics event fires on every text change.
			sendUmeng(MyNickNameActivity.this, "Setting", "Information",
					"WriteNotes");
			// The counter is not clamped here, so 20 characters shows 18 - 20 = -2. Nothing in
			// this watcher trims the text.
			int remaining = number - s.length();
			my_signnum.setText(remaining + "");
			if (lastText.length() > number) {
			}
		}
	};

	// 简单的监听事件;
	@Override
	public void treatClickEvent(int v) {
		super.treatClickEvent(v);
		switch (v) {
		case R.id.mysign_goback:
			sendUmeng(this, "Setting", "Information", "tapInfoBack");
			finish();
			break;
		case R.id.save_nickname:
			sendUmeng(this, "Setting", "Information", "tapInfoSave");
			// 检查昵称是否可用
			checkNickname();
			break;
		default:
			break;
		}
	}

	private void checkNickname() {
		// The same nickname text goes into both the signed map and mParams, along with client,
		// token and time in the signature.
		initParameter();
		Map<String, String> mEntityMap = new HashMap<String, String>();
		String time = TimeUtil.getTimeString();
		mEntityMap.put("client", mDeviceId);
		mEntityMap.put("token", MySharedPreferencesMgr.getString("token", ""));
		mEntityMap.put("time", time);
		mEntityMap.put("nickname", my_nickname.getText().toString());
		mParams.put("nickname", my_nickname.getText().toString());
		sendRequest(time, 131, null,
				mParams, new DataResponseHandler(this), true,
				RequestUtils.getRequestSign(mEntityMap));
	}

	@Override
	public void onReqResponse(Object resp, int reqcode) {
		super.onReqResponse(resp, reqcode);
		if (reqcode == 131 && resp != null) {
			CheckNickNameEntity mCheckNickNameEntity = (CheckNickNameEntity) resp;
			// Only a check value of exactly 1 saves the nickname and closes the screen.
			if (mCheckNickNameEntity.getCheckNickname() != 1) {
				Toast.makeText(HuPuApp.getAppInstance(), "昵称重复，请修改后重试",
						Toast.LENGTH_LONG).show();
			} else {
				MySharedPreferencesMgr.setString("nickname",
						my_nickname.getText().toString());
				setResult(RESULT_OK, null);
				finish();
			}

		}

	}

	@Override
	public void onErrResponse(Throwable error, String message, int reqcode) {
		super.onErrResponse(error, message, reqcode);
		// Shows the message passed to onErrResponse as a short toast.
		Toast.makeText(HuPuApp.getAppInstance(), message, Toast.LENGTH_SHORT)
				.show();
	}

}
