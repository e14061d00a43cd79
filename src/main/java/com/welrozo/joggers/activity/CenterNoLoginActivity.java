/*
 * Shows a profile summary built from locally stored preferences over a background image, and taps
 * lead to login, career data or back. onCreate registers the clicks and calls init, which sets up
 * views and the background once. onResume rebuilds the text each time the screen returns, and
 * onDestroy recycles the background bitmap. treatClickEvent handles the local taps and then calls
 * the parent handler.
 */
package com.welrozo.joggers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.lang.ref.SoftReference;

public class CenterNoLoginActivity extends JalraBexActivity{
	
	TextView txt_center_position;
	LinearLayout lay_center_position;
	TextView txt_center_old;
	private LinearLayout mLayout;
	/**
	 * Holds the decoded background softly; onDestroy recycles it and clears the reference.
	 */
	SoftReference<Bitmap> cache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_center_no_login);
		setOnClick();
		init(savedInstanceState);

	}
	
	public void init(Bundle extras){
		lay_center_position = (LinearLayout)findViewById(R.id.lay_center_position);
		txt_center_position = (TextView)findViewById(R.id.txt_center_position);
		txt_center_old = (TextView)findViewById(R.id.txt_center_old);
		mLayout = (LinearLayout) findViewById(R.id.big_layout);

		Bitmap bitmap = null;
		// When init is called from onCreate the field is still null, so the default resource is
		// decoded and cached. The first branch only reuses a bitmap if init runs again while the
		// cached one is live and not recycled.
		if(cache == null){
			bitmap = null;
		}else {
			bitmap = cache.get();
		}

		if(bitmap !=null && !bitmap.isRecycled()){
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			// setBackground needs API 16; older versions fall back to setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

				mLayout.setBackground(drawable);

			} else {

				mLayout.setBackgroundDrawable(drawable);

			}

		}else {

			// 默认
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_center);
			cache = new SoftReference<Bitmap>(bitmap);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

				mLayout.setBackground(drawable);

			} else {

				mLayout.setBackgroundDrawable(drawable);

			}

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		String province = MySharedPreferencesMgr.getString("user_province", "");
		String city = MySharedPreferencesMgr.getString("user_city", "");
		String profession = MySharedPreferencesMgr.getString("user_occupation", "");
		String age = MySharedPreferencesMgr.getString("age", "");
		
		String constellation = MySharedPreferencesMgr.getString("user_constellation", "");

		
		// 如果为空取生日
		if (constellation == null || constellation.trim().length() == 0) {
			int centerMonth = MySharedPreferencesMgr.getInt("user_birth_month", 1);
			int centerDay = MySharedPreferencesMgr.getInt("user_birth_day", 1);
			constellation = HuRunUtils.getConstellation(centerMonth, centerDay);
		}
		
		String sex;
		// The stored gender string is parsed as an integer; 1 gives 男, and any other value,
		// including the default 2, gives 女.
		if(Integer.valueOf(MySharedPreferencesMgr.getString("gender","2"))==1)
			sex="男";
		else
			sex="女";
		// The position row is hidden only when both province and city are blank. Otherwise it
		// shows "province·city" and keeps the separator even when one side is empty.
		if(province.trim().length()<=0&&city.trim().length()<=0)
			lay_center_position.setVisibility(View.GONE);
		else
		{
			StringBuffer buf = new StringBuffer();
			buf.append(province).append("·").append(city);
			txt_center_position.setText(buf.toString());
		}
		// For example occupation "Teacher", gender 1 and age "30" give "Teacher 男 30岁 " followed
		// by the constellation.
		txt_center_old.setText(profession+" "+sex+" "+age+"岁 "+constellation);
	}
	
	@Override
	protected void onDestroy() {

		if (!(cache == null)) {

			if (!(cache.get() == null)) {

				// Recycling frees the pixels immediately rather than waiting for the soft
				// reference to be collected.
				cache.get().recycle();
			}
			cache.clear();
			cache = null;
		}

		super.onDestroy();

	}
	
	public void setOnClick() {
		setOnClickListener(R.id.img_user_head);
		setOnClickListener(R.id.lay_left);
		setOnClickListener(R.id.lay_center_data);
	}
	
	@Override
	public void treatClickEvent(int id) {
		switch (id) {
		case R.id.lay_left:
			sendUmeng(this, "UserPage", "RunnerPage", "TapRunnerPageNaviButton");
			finish();
			break;
		case R.id.img_user_head:
			sendUmeng(this, "UserPage", "RunnerPage", "TapRunnerPageHead");
			startActivity(new Intent(this,NewLoginActivity.class));
			finish();
			break;
		case R.id.lay_center_data:
			sendUmeng(this, "UserPage", "RunnerPage", "TabRunnerPageInformation");
			startActivity(new Intent(this,MyCareerActivity.class));

			break;
		default:
			break;
		}
		// The parent handler runs after the local cases, even after finish has been called.
		super.treatClickEvent(id);
	}

}
