/*
 * Asks, in a centered window as large as the display, whether to carry on with a weak GPS signal.
 * It logs the tap as an analytics event and hands the choice back as a result code. initView finds
 * the buttons, so it needs the gps_dialog layout already set.
 */
package com.welrozo.joggers.activity.dialog;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;

public class GPSpopActivity extends JalraBexActivity implements
		OnClickListener {

	private TextView mCancel_btn, mContinue_btn;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.gps_dialog);
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.height = d.getHeight() * 1;
		p.width = d.getWidth() * 1;
		p.gravity = Gravity.CENTER;
		getWindow().setAttributes(p);

		initView();

	}

	private void initView() {
		mCancel_btn = (TextView) this.findViewById(R.id.cancel_btn);
		mContinue_btn = (TextView) this.findViewById(R.id.continue_btn);
		mCancel_btn.setOnClickListener(this);
		mContinue_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancel yields result 1 and continue yields 2, the same codes the auto-pause dialog uses.
		// Taps on other views are ignored.
		if (v == mCancel_btn) {
			sendUmeng(this, "RunNew", "GPS", "tapGPSWeakCancel");
			setResult(1);
			finish();
		} else if (v == mContinue_btn) {
			sendUmeng(this, "RunNew", "GPS", "tapGPSWeakContinue");
			setResult(2);
			finish();
		}
	}

}
