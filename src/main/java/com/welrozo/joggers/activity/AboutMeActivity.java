package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.DateHelper;

public class AboutMeActivity extends JalraBexActivity {

	private TextView about_version;

	private TextView tv_CopyRight;

	private ImageView my_qrimage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_aboutme);
		my_qrimage = (ImageView) findViewById(R.id.my_qrimage);
		about_version = (TextView) findViewById(R.id.about_version);
		tv_CopyRight = (TextView) findViewById(R.id.tv_copyright);
		// The version name is prefixed with "V ", so a version name of 2.1 is shown as V 2.1.
		about_version.setText("V " + mApp.getVerName());
		tv_CopyRight.setText("Copyright示例运动©" + DateHelper.getYear());
		// Registers the back view with the base class, which routes its clicks to treatClickEvent.
		setOnClickListener(R.id.myqrcode_goback);
		ininMyQRimage();
	}

	private void ininMyQRimage() {
		my_qrimage.setImageResource(R.drawable.about_mecode);
	}

	@Override
	public void treatClickEvent(int id) {
		// The base handling runs first for every id, before the back id closes the screen.
		super.treatClickEvent(id);
		switch (id) {
		case R.id.myqrcode_goback:
			finish();
			break;
		default:
			break;
		}
	}
}
