/*
 * Edits the user's signature, capped at number (30) characters, with a live counter of characters
 * left. onCreate sets the counter from the stored "user_signature" and fills the field. onStart
 * attaches textWatcher, which updates the counter and trims text that is too long. Save writes the
 * text back to preferences and returns RESULT_OK; back just finishes.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.MySharedPreferencesMgr;

/**
 * 
 * @ClassName: MySigntureActivity
 * @Description: 我的签名详情页面
 */
public class MySigntureActivity extends JalraBexActivity {
	private TextView my_signnum;
	private EditText my_usersignature;
	private int number = 30;
	private int numberafter = 30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mysignature);
		my_signnum = (TextView) findViewById(R.id.my_signnum);
		my_usersignature = (EditText) findViewById(R.id.my_usersignature);
		setOnClickListener(R.id.mysign_goback);
		setOnClickListener(R.id.mysign_save);
		int my_number = MySharedPreferencesMgr.getString("user_signature", "")
				.length();
		// For example, a stored 12-character signature shows 30 - 12 = 18.
		numberafter = number - my_number;
		my_signnum.setText(numberafter + "");
		// The text is set here, before onStart attaches the watcher, so loading it fires no
		// afterTextChanged event.
		initUserSign();
	}

	private void initUserSign() {
		my_usersignature.setText(MySharedPreferencesMgr.getString(
				"user_signature", ""));
		my_usersignature.setSelection(my_usersignature.getText().length());
	}

	@Override
	protected void onStart() {
		// Removing the watcher first keeps a single registration when onStart runs again after the
		// activity comes back into view.
		my_usersignature.removeTextChangedListener(textWatcher);
		my_usersignature.addTextChangedListener(textWatcher);
		super.onStart();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		private CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
			sendUmeng(MySigntureActivity.this, "Setting", "Information",
					"WriteNotes");
			int length = s.length();
			my_signnum.setText((number - length) + "");
			// For example, pasting up to 35 characters first shows -5, and then the text is cut to
			// its first 30. The setText below re-enters this method with length 30, which leaves
			// the counter at 0.
			if (length > number) {
				String newStr = s.toString().substring(0, number);
				my_signnum.setText("0");
				my_usersignature.setText(newStr);
				int selectEnd = newStr.length();
				// The cursor is moved to the end of the trimmed text.
				my_usersignature.setSelection(selectEnd);
			}
		}

	};

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.mysign_goback:
			finish();
			break;
		case R.id.mysign_save:
			MySharedPreferencesMgr.setString("user_signature",
					my_usersignature.getText().toString());
			setResult(Activity.RESULT_OK, null);
			finish();
			break;
		default:
			break;
		}
	}
}
