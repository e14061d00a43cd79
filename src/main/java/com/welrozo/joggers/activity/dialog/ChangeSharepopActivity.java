/*
 * Presents a share chooser pinned to the top of a full-width window, with a middle panel that
 * slides up from the bottom, and returns the picked share type as a result code. Each share choice
 * sends an analytics event through sendUmeng before finishing. The close button instead plays the
 * slide-out animation and finishes after a 500 ms delay on the handler. Before KitKat the window
 * height leaves out the status bar, measured by getTopHeight.
 */
package com.welrozo.joggers.activity.dialog;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;

import java.lang.reflect.Field;

public class ChangeSharepopActivity extends JalraBexActivity implements OnClickListener{


	private ImageView btn_photo,btn_map,btn_close,btn_tak;
	private LinearLayout mMiddleLayout;

	@Override
	public void onCreate(Bundle arg0) {
		// Set before super.onCreate so the value is already in place while the base activity's
		// onCreate runs.
		isImmerse = true;
		super.onCreate(arg0);
		setContentView(R.layout.change_share_dialog);
		mMiddleLayout = (LinearLayout) this.findViewById(R.id.middle_layout);
		btn_photo = (ImageView) this.findViewById(R.id.photo_btn);
		btn_map = (ImageView) this.findViewById(R.id.map_btn);
		btn_tak = (ImageView) this.findViewById(R.id.tak_btn);

		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();

		// From KitKat on, the window takes the full display height. Earlier releases subtract the
		// status bar height, e.g. 1920 - 75 = 1845 pixels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			p.height = d.getHeight() * 1;
		} else {
			p.height = d.getHeight() * 1- getTopHeight();
		}
		p.width = d.getWidth() * 1;
		p.gravity = Gravity.TOP;
		getWindow().setAttributes(p);
		mMiddleLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_bottom_in));
		btn_close = (ImageView) this.findViewById(R.id.close_btn);
		btn_close.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		btn_tak.setOnClickListener(this);
	}
	Handler handler = new Handler();

	@Override
	public void onClick(View v) {
		// Close hides the panel with the slide-out animation and finishes 500 ms later, giving the
		// animation time to play. The other buttons return 101 (photo), 102 (map) or 103 (btn_tak)
		// at once.
		if (v == btn_close) {
			mMiddleLayout.setAnimation(AnimationUtils.loadAnimation(this,R.anim.push_bottom_out));
			mMiddleLayout.setVisibility(View.INVISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ChangeSharepopActivity.this.finish();
				}
			}, 500);
		} else if (v == btn_photo) {
			sendUmeng(this,"Share2_8","DataShare","DataShare");
			setResult(101);
			finish();
		} else if (v == btn_map) {
			sendUmeng(this,"Share2_8","DataShare","RouteShare");
			setResult(102);
			finish();
		} else if (v == btn_tak){
			sendUmeng(this,"Share2_8","DataShare","AlbumShare");
			setResult(103);
			finish();
		}

	}
	// 通过反射读取系统状态栏高度
	private int getTopHeight() {
		// Looks up the internal status_bar_height resource id by reflection and resolves it to
		// pixels. If any step throws, the trace is printed and 0 is returned, so the window height
		// is not reduced.
		int statusHeight = 0;
		try {
			Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimenInstance = dimenClass.newInstance();
			Field field = dimenClass.getField("status_bar_height");
			int resourceId = Integer.parseInt(field.get(dimenInstance).toString());
			statusHeight = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

}
