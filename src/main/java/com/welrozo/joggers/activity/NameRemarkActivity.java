/*
 * Lets the user edit a remark name passed in as the "remarkname" extra and returns it to the
 * caller. Save returns RESULT_OK with the edited name and echoes the caller's "position" extra
 * back, or 0 if none was given. The left button returns RESULT_CANCELED with no data.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;

public class NameRemarkActivity extends JalraBexActivity {

	private Button remark_lay_left;
	private EditText remark_name_edit;
	private TextView remark_save;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nameremark);
		remark_lay_left = (Button) findViewById(R.id.remark_lay_left);
		remark_name_edit = (EditText) findViewById(R.id.remark_name_edit);
		remark_save = (TextView) findViewById(R.id.remark_save);
		setOnClickListener(R.id.remark_save);
		setOnClickListener(R.id.remark_lay_left);
		String name = getIntent().getStringExtra("remarkname");
		remark_name_edit.setText(name);
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.remark_lay_left:// 返回
			sendUmeng(this,"Friends24","Friend","tapRemarkBack");
			setResult(RESULT_CANCELED);
			NameRemarkActivity.this.finish();
			break;
		case R.id.remark_save:// 保存
			sendUmeng(this,"Friends24","Friend","tapRemarkSave");
			Intent intent = new Intent();
			intent.putExtra("remarkname", remark_name_edit.getText().toString() + "");
			// The position is passed through unchanged; this screen does not read or alter it in
			// any other way.
			intent.putExtra("position",
					getIntent().getIntExtra("position", 0));
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
}
