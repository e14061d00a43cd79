/*
 * Manages five profile privacy switches: sex, age, constellation, occupation and location. Each is
 * held in preferences as an int, where 1 means on and 0 means off, and 1 is the default when
 * nothing is stored. initImage loads the values into the set* fields and mirrors them into the
 * matching *check flags and switch drawables. Each tap flips one flag, redraws its switch and
 * writes the new value to preferences at once. Leaving through the title back button or the back
 * key calls setMySecret, which sends all five values to the server, and then the activity
 * finishes.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class MySecretActivity extends JalraBexActivity {
	private ImageView layout_title_gohome;
	private ImageView setting_sex;
	private ImageView setting_age;
	private ImageView setting_constellation;
	private ImageView setting_occupation;
	private ImageView setting_address;
	private TextView layout_title_text;
	/**
	 * Each *check flag stays paired with its set* int: true goes with 1 and false with 0. The
	 * click handlers keep the flag, the int and the switch drawable aligned.
	 */
	private boolean sexcheck = false;
	private boolean agecheck = false;
	private boolean constellationcheck = false;
	private boolean occupationcheck = false;
	private boolean addresscheck = false;
	private int setsex;
	private int setage;
	private int setconstellation;
	private int setoccupation;
	private int setaddrress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_secretmanager);
		setOnClickListener(R.id.layout_title_gohome);
		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		setting_sex = (ImageView) findViewById(R.id.setting_sex);
		setting_age = (ImageView) findViewById(R.id.setting_age);
		setting_constellation = (ImageView) findViewById(R.id.setting_constellation);
		setting_occupation = (ImageView) findViewById(R.id.setting_occupation);
		setting_address = (ImageView) findViewById(R.id.setting_address);
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		layout_title_text.setText(R.string.manager_secret);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		setOnClickListener(R.id.setting_sex);
		setOnClickListener(R.id.setting_age);
		setOnClickListener(R.id.setting_constellation);
		setOnClickListener(R.id.setting_occupation);
		setOnClickListener(R.id.setting_address);
		initImage();
	}

	private void initImage() {
		setsex = MySharedPreferencesMgr.getInt("setting_sex", 1);
		setage = MySharedPreferencesMgr.getInt("setting_age", 1);
		setconstellation = MySharedPreferencesMgr.getInt(
				"setting_constellation", 1);
		setoccupation = MySharedPreferencesMgr.getInt("setting_occupation", 1);
		// The key is spelled "setting_addrress" here and in the address click case. Both spellings
		// must match, or the stored location choice will not be read back.
		setaddrress = MySharedPreferencesMgr.getInt("setting_addrress", 1);
		SchemeLog.debug("MySecretActivity", "setsex=" + setsex);
		// For each switch, one event is logged according to the loaded state, and then the flag
		// and drawable are set to match it. For example, a stored 0 for sex gives sexcheck false
		// and the off drawable.
		if (setsex == 1) {
			sendUmeng(this, "Setting", "Privacy", "tapSexOff");
			sexcheck = true;
			setting_sex.setBackgroundResource(R.drawable.set_btn_switchon);
		} else {
			sendUmeng(this, "Setting", "Privacy", "tapSexOn");
			sexcheck = false;
			setting_sex.setBackgroundResource(R.drawable.set_btn_switchoff);
		}
		if (setage == 1) {
			sendUmeng(this, "Setting", "Privacy", "tapAgeOff");
			agecheck = true;
			setting_age.setBackgroundResource(R.drawable.set_btn_switchon);
		} else {
			sendUmeng(this, "Setting", "Privacy", "tapAgeOn");
			agecheck = false;
			setting_age.setBackgroundResource(R.drawable.set_btn_switchoff);
		}
		if (setconstellation == 1) {
			sendUmeng(this, "Setting", "Privacy", "tapConstellationOff");
			constellationcheck = true;
			setting_constellation
					.setBackgroundResource(R.drawable.set_btn_switchon);
		} else {
			sendUmeng(this, "Setting", "Privacy", "tapConstellationOn");
			constellationcheck = false;
			setting_constellation
					.setBackgroundResource(R.drawable.set_btn_switchoff);
		}
		if (setoccupation == 1) {
			sendUmeng(this, "Setting", "Privacy", "tapCareerOff");
			occupationcheck = true;
			setting_occupation
					.setBackgroundResource(R.drawable.set_btn_switchon);
		} else {
			sendUmeng(this, "Setting", "Privacy", "tapCareerOn");
			occupationcheck = false;
			setting_occupation
					.setBackgroundResource(R.drawable.set_btn_switchoff);
		}
		if (setaddrress == 1) {
			sendUmeng(this, "Setting", "Privacy", "tapLocationOff");
			addresscheck = true;
			setting_address.setBackgroundResource(R.drawable.set_btn_switchon);
		} else {
			sendUmeng(this, "Setting", "Privacy", "tapLocationOn");
			addresscheck = false;
			setting_address.setBackgroundResource(R.drawable.set_btn_switchoff);
		}
	}

	private void setMySecret() {
		// Two maps are filled. parameter holds client, token, time and the five values and is only
		// used to build the request signature. mParams carries just the five values as request
		// data. The same timestamp string goes into the signed map and is passed to sendRequest.
		initParameter();
		Map<String, String> parameter = new HashMap<String, String>();
		String timestamp = TimeUtil.getTimeString();
		parameter.put("client", mDeviceId);
		parameter.put("token", MySharedPreferencesMgr.getString("token", ""));
		parameter.put("time", timestamp);
		// The values come from the in-memory fields, which the click handlers keep equal to what
		// they saved, so the request matches preferences.
		parameter.put("gender", "" + setsex);
		parameter.put("age", "" + setage);
		parameter.put("constellation", "" + setconstellation);
		parameter.put("occupation", "" + setoccupation);
		parameter.put("location", "" + setaddrress);
		mParams.put("gender", "" + setsex);
		mParams.put("age", "" + setage);
		mParams.put("constellation", "" + setconstellation);
		mParams.put("occupation", "" + setoccupation);
		mParams.put("location", "" + setaddrress);
		// The request uses id 64 and a DataResponseHandler bound to this activity. Replies arrive
		// through onReqResponse or onErrResponse, which here only defer to the base class.
		sendRequest(timestamp,
				64, null, mParams,
				new DataResponseHandler(this), true,
				RequestUtils.getRequestSign(parameter));
	}

	@Override
	public void onReqResponse(Object object, int id) {
		super.onReqResponse(object, id);
	}

	@Override
	public void onErrResponse(Throwable error, String message, int id) {
		super.onErrResponse(error, message, id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down action of the back key triggers the save. The request is sent and the
		// activity finishes without waiting for the reply.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setMySecret();
			finish();
		}
		return false;
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.layout_title_gohome:
			sendUmeng(this, "UserPage", "MyLevel", "TapMyLevelBackButton");
			// The request goes out before finish, so the latest switch values are sent.
			setMySecret();
			finish();
			break;
		case R.id.setting_sex:
			// Each switch case follows the same order: flip the flag, redraw, then set the int and
			// persist it. For example, sexcheck true becomes false, the off drawable shows and 0
			// is stored under "setting_sex".
			sexcheck = !sexcheck;
			setting_sex
					.setBackgroundResource(sexcheck ? R.drawable.set_btn_switchon
							: R.drawable.set_btn_switchoff);
			if (sexcheck == true) {
				setsex = 1;
				MySharedPreferencesMgr.setInt("setting_sex", setsex);
				SchemeLog.debug("MySecretActivity", "setsex=已经点击！！！"
						+ setsex);
			} else {
				setsex = 0;
				MySharedPreferencesMgr.setInt("setting_sex", setsex);
				SchemeLog.debug("MySecretActivity", "setsex=已经点击！！！"
						+ setsex);
			}
			break;
		case R.id.setting_age:
			// This follows the same flip, redraw and persist pattern as the sex switch, stored
			// under "setting_age".
			agecheck = !agecheck;
			setting_age
					.setBackgroundResource(agecheck ? R.drawable.set_btn_switchon
							: R.drawable.set_btn_switchoff);
			if (agecheck == true) {
				setage = 1;
				MySharedPreferencesMgr.setInt("setting_age", setage);
			} else {
				setage = 0;
				MySharedPreferencesMgr.setInt("setting_age", setage);
			}
			break;
		case R.id.setting_constellation:
			constellationcheck = !constellationcheck;
			setting_constellation
					.setBackgroundResource(constellationcheck ? R.drawable.set_btn_switchon
							: R.drawable.set_btn_switchoff);
			if (constellationcheck == true) {
				setconstellation = 1;
				MySharedPreferencesMgr.setInt("setting_constellation",
						setconstellation);
			} else {
				setconstellation = 0;
				MySharedPreferencesMgr.setInt("setting_constellation",
						setconstellation);
			}
			break;
		case R.id.setting_occupation:
			occupationcheck = !occupationcheck;
			setting_occupation
					.setBackgroundResource(occupationcheck ? R.drawable.set_btn_switchon
							: R.drawable.set_btn_switchoff);
			if (occupationcheck == true) {
				setoccupation = 1;
				MySharedPreferencesMgr.setInt("setting_occupation",
						setoccupation);
			} else {
				setoccupation = 0;
				MySharedPreferencesMgr.setInt("setting_occupation",
						setoccupation);
			}
			break;
		case R.id.setting_address:
			// This follows the same pattern, stored under the double-r "setting_addrress" key that
			// initImage reads.
			addresscheck = !addresscheck;
			setting_address
					.setBackgroundResource(addresscheck ? R.drawable.set_btn_switchon
							: R.drawable.set_btn_switchoff);
			if (addresscheck == true) {
				setaddrress = 1;
				MySharedPreferencesMgr.setInt("setting_addrress", setaddrress);
			} else {
				setaddrress = 0;
				MySharedPreferencesMgr.setInt("setting_addrress", setaddrress);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void treatClickEvent(View v) {
		switch (v.getId()) {
		
		}
	}

}
