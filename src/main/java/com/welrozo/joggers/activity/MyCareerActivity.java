/*
 * Runs the screen for editing a runner's profile: nickname, avatar, gender, height, weight,
 * birthday, province and city, occupation and signature. onCreate fills the views from
 * MySharedPreferencesMgr and then attaches textWatcher, so later text changes set data_change.
 * Click handling opens pickers, wheel popups and other screens, and their results come back
 * through onActivityResult into shared fields such as my_province, my_city, my_occupationname and
 * file. On leaving, a user with no token has the edits written straight to preferences. Otherwise
 * editUserInfor validates the edits and sends request 10001, and onReqResponse copies the returned
 * profile back into preferences and finishes.
 */
package com.welrozo.joggers.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.UploadUserEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.DateTimePick2DialogUtil;
import com.jalrabex.utils.FileNameGenerator;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.pyj.wheel.OnWheelChangedListener;
import com.pyj.wheel.OnWheelScrollListener;
import com.pyj.wheel.WheelView;
import com.pyj.wheel.AbstractWheelTextAdapter;
import com.pyj.wheel.ArrayWheelAdapter;
import network.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MyCareerActivity extends JalraBexActivity {
	private ImageView my_goback;
	private ImageView sex_iconImageView;
	private ImageView imagehead;
	private Button button_ok;
	private TextView my_title;
	private TextView my_name;
	private TextView my_usersex;
	private TextView my_user_old;
	private TextView my_signature;
	private TextView my_address;
	private TextView my_occupation;
	private Bitmap bitmap;
	/**
	 * Holds the cropped avatar; ConverSion sets it. When it is non-null, the crop result branch
	 * decodes it and editUserInfor attaches it as the "header" upload.
	 */
	private File file = null;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * Camera output file: the camera intent and the camera result branch each build this same name
	 * under external storage, so the result can be read back from a known place.
	 */
	private File tempFile;
	/**
	 * Request codes tell onActivityResult which started activity is answering; together with
	 * MY_SIGNATURE (5) and check_nickname (6) they must stay distinct.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_FILE = 2;
	private static final int PHOTO_REQUEST_CUT = 3; 
	private static final int check_nickname = 6;
	private EditText my_userheight;
	private EditText my_user_weight;
	private Calendar calendar;
	/**
	 * Screen size read in onCreate; each popup takes the full width and half this height.
	 */
	private int width;
	private int height;
	/**
	 * Set by textWatcher and by a crop result. When a logged-in user leaves, true means upload
	 * through editUserInfor and false means just finish.
	 */
	private Boolean data_change =false;
	private	 final static int MY_SIGNATURE = 5;
	private TextView cityNameView;
	private TextView occupationNameView;
	/**
	 * Pending location and occupation choices: seeded from preferences in onCreate, replaced by
	 * the popup OK buttons, and sent by editUserInfor.
	 */
	private String my_province ="";
	private String my_city ="";
	private String my_occupationname ="";
	private String my_occupation_type ="";
	 /**
	  * m_year is the current year, captured when the birthday picker opens. yearchange records
	  * that the picker was opened, so age is recomputed on a tokenless exit.
	  */
	 private int m_year;
	 private boolean yearchange=false;
		/**
		 * Only afterTextChanged acts. Because setText also fires it, any programmatic text update
		 * on a watched view after registration counts as an edit, including the popup OK buttons
		 * and the signature and nickname refresh.
		 */
		private TextWatcher textWatcher = new TextWatcher() {
	        @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	        
	        }
	        @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	        }
	        @Override
			public void afterTextChanged(Editable editable) {
        	data_change = true;
	        }
	    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycareer);
		my_usersex = (TextView)findViewById(R.id.my_usersex);
		my_signature = (TextView)findViewById(R.id.my_signature);
		my_userheight = (EditText)findViewById(R.id.my_userheight);
		my_user_weight = (EditText)findViewById(R.id.my_userweight);
		my_user_old = (TextView)findViewById(R.id.my_userold);
		sex_iconImageView =(ImageView)findViewById(R.id.my_sexicon);
		my_title = (TextView)findViewById(R.id.layout_title_text);
		my_address = (TextView)findViewById(R.id.my_address);
		my_name = (TextView)findViewById(R.id.my_nikename);
		my_goback = (ImageView)findViewById(R.id.layout_title_gohome);
		imagehead = (ImageView)findViewById(R.id.my_imageheard);
		my_occupation = (TextView)findViewById(R.id.my_occupation);
		setOnClickListener(R.id.layout_title_gohome);
		setOnClickListener(R.id.my_usersex);
		setOnClickListener(R.id.my_signature);
		setOnClickListener(R.id.my_userold_layout);
		setOnClickListener(R.id.my_address_layout);
		setOnClickListener(R.id.my_occupation_layout);
		setOnClickListener(R.id.my_nikename);
		setOnClickListener(R.id.layout_imagehead);
		// An empty token means not logged in: the nickname is hidden and the avatar image itself
		// gets no click handler, though layout_imagehead above is registered either way.
		if(MySharedPreferencesMgr.getString("token", "").equals(""))
		{
			my_name.setVisibility(View.GONE);
		} else {
			my_name.setVisibility(View.VISIBLE);
			setOnClickListener(R.id.my_imageheard);
			// Nicknames over 15 characters are shown cut down: a 20-character name displays only
			// characters 0 to 14.
			if(MySharedPreferencesMgr.getString("nickname", "").length() > 15)
				{
				String resultString = MySharedPreferencesMgr.getString("nickname", "").substring(0, 15);
				my_name.setText(resultString);
				} else {
					my_name.setText(MySharedPreferencesMgr.getString("nickname", ""));
				}
		}
			
			my_goback.setBackgroundResource(R.drawable.btn_goback);
			my_title.setText(R.string.mycareer);
			// This space-separated address is replaced shortly after by initSignature, which uses
			// a hyphen or blanks it.
			my_address.setText(MySharedPreferencesMgr.getString("user_province", "")+" "+MySharedPreferencesMgr.getString("user_city", ""));
			my_occupation.setText(MySharedPreferencesMgr.getString("user_occupation", ""));
			// http URLs load through Glide with a circular transform. skipMemoryCache(true) makes
			// Glide bypass its memory cache, so a replaced header is fetched again.
			if(!MySharedPreferencesMgr.getString("header", "").trim().toString().equals("")&&MySharedPreferencesMgr.getString("header", "").trim().toString().contains("http://"))
			{
				SchemeLog.info("QQ", "headUrl:" +MySharedPreferencesMgr.getString("header", ""));
				 Glide.with(MyCareerActivity.this)
				    .load(MySharedPreferencesMgr.getString("header", ""))
				    .centerCrop()
				    .placeholder(R.drawable.icon_def_head)
				    .skipMemoryCache(true)
				    .transform(new GlideCircleTransform(MyCareerActivity.this))
				    .into(imagehead);
			} else {
				// Because && binds tighter than ||, this reads as (non-empty and contains
				// "/sdcard") or contains "/data". Local paths are loaded the same way as URLs.
				if(!MySharedPreferencesMgr.getString("header", "").trim().toString().equals("")&&MySharedPreferencesMgr.getString("header", "").trim().toString().contains("/sdcard")||MySharedPreferencesMgr.getString("header", "").trim().toString().contains("/data"))
				{
				SchemeLog.info("QQ", "headUrl file:" +MySharedPreferencesMgr.getString("header", "")+" "+MySharedPreferencesMgr.getString("header", ""));
					try {
						Glide.with(MyCareerActivity.this)
					    .load(MySharedPreferencesMgr.getString("header", ""))
					    .centerCrop()
					    .placeholder(R.drawable.icon_def_head)
					    .skipMemoryCache(true)
					    .transform(new GlideCircleTransform(MyCareerActivity.this))
					    .into(imagehead);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	
			// A gender of "1", or none stored, shows male ("男"); any other value shows female.
			if(MySharedPreferencesMgr.getString("gender", "1").equals("1")) {
				   my_usersex.setText("男");
				   sex_iconImageView.setBackgroundResource(R.drawable.icon_sex_boy);
				  } else {
					  my_usersex.setText("女");
					  sex_iconImageView.setBackgroundResource(R.drawable.icon_sex_girl);
				  }
			// If nothing is stored, height defaults to 170 and weight to 60.
			my_userheight.setText(MySharedPreferencesMgr.getString("height", "170"));
			my_user_weight.setText(MySharedPreferencesMgr.getString("weight", "60"));
			Display display = getWindowManager().getDefaultDisplay();
			
			width = display.getWidth();
			height = display.getHeight();
			 
			// Seeds the pending selections that editUserInfor sends, even when no popup is opened.
			my_province = MySharedPreferencesMgr.getString("user_province", "");
			my_city = MySharedPreferencesMgr.getString("user_city", "");
			my_occupationname= MySharedPreferencesMgr.getString("user_occupation", "");
			my_occupation_type = MySharedPreferencesMgr.getString("user_occupation_type", "");
			// Must run after my_province is assigned, since initSignature blanks the address when
			// my_province is empty.
			initSignature();
			// Attached only after every initial setText, so loading the stored profile does not
			// set data_change.
			my_user_weight.addTextChangedListener(textWatcher);
			my_userheight.addTextChangedListener(textWatcher);
			my_user_old.addTextChangedListener(textWatcher);
			my_name.addTextChangedListener(textWatcher);
			my_address.addTextChangedListener(textWatcher);
			my_signature.addTextChangedListener(textWatcher);
			my_occupation.addTextChangedListener(textWatcher);

	}
	/**
	 * Fills birthday and signature from preferences, and shows the address as "province-city", or
	 * empty when no province is held.
	 */
	private void initSignature() {
		my_user_old.setText(MySharedPreferencesMgr.getString("user_birthday", ""));
		 my_signature.setText(MySharedPreferencesMgr.getString("user_signature", ""));
		 if(my_province.equals("")) {
		my_address.setText("");
		 } else {
		my_address.setText(MySharedPreferencesMgr.getString("user_province", "") + "-" + MySharedPreferencesMgr.getString("user_city", ""));
		 }
	}
	
	/**
	 * Ignores null, then treats any response as an UploadUserEntity; reqType is not checked. A
	 * non-null height acts as the sign of a full profile, and only then is every field stored.
	 * Either way the success toast shows and the screen finishes with RESULT_OK.
	 */
	@Override
	public void onReqResponse(Object response, int reqType) {
		if (response == null) {
			return;
		}
		
			UploadUserEntity mUploadUserEntity  = (UploadUserEntity)response;
			
			if(mUploadUserEntity.height!=null) {
			
				MySharedPreferencesMgr.setString("nickname", mUploadUserEntity.nickname);
				MySharedPreferencesMgr.setString("header", mUploadUserEntity.header);
				MySharedPreferencesMgr.setString("height",mUploadUserEntity.height);
				MySharedPreferencesMgr.setString("weight", mUploadUserEntity.weight);
				MySharedPreferencesMgr.setString("gender", mUploadUserEntity.gender);
				MySharedPreferencesMgr.setString("totalmile", mUploadUserEntity.total_mileage);
				MySharedPreferencesMgr.setString("totaltime", mUploadUserEntity.total_elapsedtime);
				MySharedPreferencesMgr.setString("totalcare", mUploadUserEntity.total_calorie);
				MySharedPreferencesMgr.setString("uid", mUploadUserEntity.uid);
				MySharedPreferencesMgr.setString("age", mUploadUserEntity.age);
				MySharedPreferencesMgr.setString("user_birthday", mUploadUserEntity.birthday);
				MySharedPreferencesMgr.setInt("user_birth_year", mUploadUserEntity.birth_year);
				MySharedPreferencesMgr.setInt("user_birth_month", mUploadUserEntity.birth_month);
				MySharedPreferencesMgr.setInt("user_birth_day", mUploadUserEntity.birth_day);
				MySharedPreferencesMgr.setInt("user_total_energy", mUploadUserEntity.total_energy);
				MySharedPreferencesMgr.setInt("user_lights", mUploadUserEntity.lights);
				MySharedPreferencesMgr.setString("user_occupation", mUploadUserEntity.occupation);
				MySharedPreferencesMgr.setString("user_constellation", mUploadUserEntity.constellation);
				MySharedPreferencesMgr.setString("user_province", mUploadUserEntity.province);
				MySharedPreferencesMgr.setString("user_city", mUploadUserEntity.city);
				MySharedPreferencesMgr.setString("user_signature", mUploadUserEntity.signature);
				MySharedPreferencesMgr.setString("user_background", mUploadUserEntity.background);
				MySharedPreferencesMgr.setInt("user_level", mUploadUserEntity.level);
				MySharedPreferencesMgr.setString("user_title", mUploadUserEntity.title);
				MySharedPreferencesMgr.setString("user_nextlevelvalue", mUploadUserEntity.nextLevelValue);
				MySharedPreferencesMgr.setString("user_upgrade_rate", mUploadUserEntity.upgrade_rate);
				MySharedPreferencesMgr.setString("user_description", mUploadUserEntity.description);
				MySharedPreferencesMgr.setString("user_run_time", mUploadUserEntity.run_time);
				MySharedPreferencesMgr.setInt("user_is_thumb", mUploadUserEntity.is_thumb);
				}
			showToast("修改成功!");
			setResult(RESULT_OK, null);
			this.finish();
	}

	/**
	 * Shows the server or transport message and leaves the screen open, so the user can change
	 * fields and leave again to resend.
	 */
	@Override
	public void onErrResponse(Throwable error, String msg, int reqType) {
		super.onErrResponse(error, msg, reqType);
		
		showToast(msg);
	}

	/**
	 * Also watches my_usersex, which onCreate does not, so a gender toggle sets data_change.
	 */
	@Override
	protected void onStart() {
		my_user_weight.addTextChangedListener(textWatcher);
		my_userheight.addTextChangedListener(textWatcher);
		my_user_old.addTextChangedListener(textWatcher);
		my_name.addTextChangedListener(textWatcher);
		my_usersex.addTextChangedListener(textWatcher);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * Frees the bitmap decoded from the cropped avatar.
	 */
	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Dispatches on the view ids registered with setOnClickListener in onCreate.
	 */
	@Override
	public void treatClickEvent(int resId) {
		super.treatClickEvent(resId);
		
		switch (resId) {
		case R.id.layout_title_gohome:
		// Tokenless exit saves gender, height and weight to preferences as typed, with no range
		// checks. A logged-in exit uploads only when data_change is set.
		if(MySharedPreferencesMgr.getString("token", "").equals(""))
		{
			// Maps "男" to "1" and anything else to "2", the same coding onCreate reads back.
			MySharedPreferencesMgr.setString("gender", my_usersex.getText().toString().equals("男")?"1":"2");
			MySharedPreferencesMgr.setString("height",my_userheight.getText().toString());
			MySharedPreferencesMgr.setString("weight", my_user_weight.getText().toString());
			if(yearchange) {

				// Age is m_year minus the stored birth year; when none is stored, 1996 is
				// subtracted.
				MySharedPreferencesMgr.setString("age",(m_year-MySharedPreferencesMgr.getInt("user_birth_year", 1996))+"");
				SchemeLog.debug("mycareeractivity", "m_year-yearafter");
			}
			setResult(RESULT_OK, null);
			this.finish();
		
		
		} else {
			// Without a change the screen closes with no result set. editUserInfor decides for
			// itself whether the screen finishes.
			if(data_change) {
				SchemeLog.info("mycareeractivity", data_change+"数据更改");
				editUserInfor();
			} else {
				this.finish();
			}
		}
		
			break;
		// The nickname screen answers with check_nickname, and onActivityResult then reloads the
		// name from preferences.
		case R.id.my_nikename:
			Intent intent = new Intent(this, MyNickNameActivity.class);
			startActivityForResult(intent, check_nickname);
			break;
		case R.id.layout_imagehead:
			camera();
			break;
		case R.id.my_usersex:
			sendUmeng(MyCareerActivity.this, "Setting", "SettingAccount", "TapInformationGender");
			 // The test uses the literal "男" while the new text comes from string resources, so
			 // the toggle alternates only if R.string.boy holds that same text.
			 if(my_usersex.getText().toString().equals("男")) {
				 my_usersex.setText(R.string.girl);
				  sex_iconImageView.setBackgroundResource(R.drawable.icon_sex_girl);
			 } else {
				 my_usersex.setText(R.string.boy);
				  sex_iconImageView.setBackgroundResource(R.drawable.icon_sex_boy);
			 }
			break;
		// Records the current year for the age calculation, then opens the birthday picker seeded
		// with the stored birthday and writing into my_user_old.
		case R.id.my_userold_layout:{
			yearchange=true;
			calendar = Calendar.getInstance();
	        m_year =calendar.get(Calendar.YEAR);
			String datestring = MySharedPreferencesMgr.getString("user_birthday", "");
			DateTimePick2DialogUtil dateTimePicKDialog=new DateTimePick2DialogUtil(this,datestring);
			dateTimePicKDialog.dateTimePicKDialog(my_user_old);
			break;
		}
		case R.id.my_occupation_layout:{
			sendUmeng(MyCareerActivity.this, "Setting", "Information", "TapInformationJob");
		// findJobIndex returns {group index, item index}. These become the starting positions of
		// the two wheels.
		int[]	cityArr = JobData.findJobIndex(my_occupationname);
			PopupWindow pWindow= makePopupWindowo(this,cityArr[0],cityArr[1]);
			int[] location = new int[2];
			my_address.getLocationOnScreen(location );
			pWindow.showAtLocation(my_occupation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
		break;
		}
		case R.id.my_address_layout:{
			sendUmeng(MyCareerActivity.this, "Setting", "Information", "TapInformationSite");
			// CityData.findPosition gives {province index, city index} for the saved city; these
			// become the wheels' starting positions.
			int[]	cityArr = CityData.findPosition(my_city);
			PopupWindow pWindow= makePopupWindow(this,cityArr[0],cityArr[1]);
			int[] location = new int[2];
			my_address.getLocationOnScreen(location );
			pWindow.showAtLocation(my_address, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			break;
		}
		
		case R.id.my_signature:
			sendUmeng(MyCareerActivity.this, "Setting", "Information", "TapInformationNotes");
			// Signature screen; on return the text is reloaded from preferences under
			// MY_SIGNATURE.
			Intent intentk = new Intent(this, MySigntureActivity.class);
			startActivityForResult(intentk, MY_SIGNATURE);
			break;
		default:
			break;

		}
	}

	
	
	/**
	 * Continues when the user has no token or the nickname is non-empty. Weight is parsed as a
	 * float and height as an integer, so weight "65.5" passes while height "170.5" throws and
	 * shows the invalid-input toast. Offline, it finishes without sending. Online, it fills
	 * mParams as the request body and reqMap as the signing input, then sends request type 10001.
	 */
	private void editUserInfor() {
		
		//未登录或昵称不为空
		if(MySharedPreferencesMgr.getString("token", "").equals("")||my_name.getText().toString().length()>0) {
		int gender =1;
		String weightUserString=my_user_weight.getText().toString();
		String heightUserString=my_userheight.getText().toString();
		try {
		// Both limits are inclusive: weight 20 and 200 pass, 19.9 fails.
		if(weightUserString.length()<=0||Float.parseFloat(weightUserString)<20||Float.parseFloat(weightUserString)>200){
			showToast("我们的体重范围是20-200kg");
			return;
		} 
		if(heightUserString.length()<=0||Integer.parseInt(heightUserString)<100||Integer.parseInt(heightUserString)>300){
			showToast("我们的身高范围是100-300cm");
			return;
		} 
		} catch (Exception e) {
			showToast("您输入的不合法");
			return;
		}
	// One timestamp goes into reqMap and into sendRequest, so the signature and the request carry
	// the same time.
	String timeString = TimeUtil.getTimeString();
	Map<String, String> reqMap = new HashMap<String, String>();

	// Offline, the edits are neither uploaded nor written to preferences here before finishing.
	if (!NetworkUtil.isNetworkAvailable(MyCareerActivity.this)) {
		showToast(getString(R.string.data_save));
		MyCareerActivity.this.finish();
	} else {
	
			try {
				// initParameter is called before mParams is filled.
				initParameter();
				// Gender stays 1 for "男" and becomes 2 for anything else.
				if(my_usersex.getText().toString().equals("男")){
					
				} else {
					gender=2;
				}

				mParams.put("nickname", my_name.getText().toString()); 
				mParams.put("height",my_userheight.getText().toString());
				mParams.put("weight", my_user_weight.getText().toString());
				mParams.put("gender", gender+"");
				// Birth fields come from preferences, with defaults of year 1996, month 1 and day
				// 1.
				mParams.put("birth_year", MySharedPreferencesMgr.getInt("user_birth_year", 1996)+"");
				mParams.put("birth_month", MySharedPreferencesMgr.getInt("user_birth_month", 1)+"");
				mParams.put("birth_day", MySharedPreferencesMgr.getInt("user_birth_day", 1)+"");
				mParams.put("occupation", my_occupationname);
				mParams.put("occupa_type",my_occupation_type);
				mParams.put("province", my_province);
				mParams.put("city", my_city);
				mParams.put("signature", MySharedPreferencesMgr.getString("user_signature", ""));
				// reqMap repeats the text fields and adds token, client id and time; the avatar
				// file is not part of it, so the signature covers text fields only.
				reqMap.put("token", MySharedPreferencesMgr.getString("token", ""));
				reqMap.put("client", mDeviceId);
				reqMap.put("nickname", my_name.getText().toString()); 
				reqMap.put("height",my_userheight.getText().toString());
				reqMap.put("weight", my_user_weight.getText().toString());
				reqMap.put("gender", gender+"");
				reqMap.put("time", timeString);
				reqMap.put("birth_year", MySharedPreferencesMgr.getInt("user_birth_year", 1996)+"");
				reqMap.put("birth_month", MySharedPreferencesMgr.getInt("user_birth_month", 1)+"");
				reqMap.put("birth_day", MySharedPreferencesMgr.getInt("user_birth_day", 1)+"");
				reqMap.put("occupation", my_occupationname);
				reqMap.put("occupa_type",my_occupation_type);
				reqMap.put("province", my_province);
				reqMap.put("city", my_city);
				reqMap.put("signature", MySharedPreferencesMgr.getString("user_signature", ""));
				// The header stream is added last, so if opening it fails the catch leaves every
				// text field in place and the request still goes out without an avatar.
				if(file!=null) {
				mParams.put("header", new FileInputStream(file),file.getName(), FileUtils.getMIMEType(file));
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if(file!=null)
				sendRequest(timeString, 10001,null,mParams, new DataResponseHandler(MyCareerActivity.this),false, RequestUtils.getRequestSign(reqMap));
			else {
				sendRequest(timeString, 10001,null,mParams, new DataResponseHandler(MyCareerActivity.this),false, RequestUtils.getRequestSign(reqMap));
				
			}
	
} 
}
		else {
			showToast("昵称不能为空");
		}
}
	/**
	 * Item 0 picks from the gallery and item 1 takes a photo; each result returns through
	 * onActivityResult and on to cropping.
	 */
	public void camera() {
		final CharSequence[] items = { getString(R.string.album), getString(R.string.camera) };
		AlertDialog dlg = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item == 1) {
					Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The output location is set only when external storage is mounted; the camera
					// result branch checks the same condition before reading it back.
					if ((hasSdcard())) {
						Uri uri_photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME));
						intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, uri_photo);
					}
					startActivityForResult(intent_camera, PHOTO_REQUEST_CAMERA);
				} else {
					Intent intent_file = new Intent(Intent.ACTION_PICK);
					intent_file.setType("image/*");
					startActivityForResult(intent_file, PHOTO_REQUEST_FILE);
				}
			}
		}).create();
		dlg.show();
	}
	/**
	 * Avatar chain: gallery or camera result goes to ConverSion, which starts the crop, and the
	 * crop result decodes the file and shows it. Signature and nickname results refresh their
	 * views whatever the resultCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PHOTO_REQUEST_FILE) {
			// The gallery branch does not check resultCode; a cancelled pick with no intent data
			// is skipped.
			if (data != null) {
				this.ConverSion(data.getData());
			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (resultCode == RESULT_OK) {
				if (hasSdcard()) {
					tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					this.ConverSion(Uri.fromFile(tempFile));
				} else {
					showToast("未找到存储卡");
				}
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// data_change is set even after a cancelled crop. decodeFile then returns null, the
			// getWidth call below throws into the catch, and the old avatar stays shown.
			data_change = true;
			try {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(MyCareerActivity.this.getResources(), bitmap);
				// Half the width as corner radius makes a circle: a 180 by 180 crop gives radius
				// 90.
				roundedBitmapDrawable.setCornerRadius(bitmap.getWidth()/ 2.0f);
				roundedBitmapDrawable.setAntiAlias(true);
				imagehead.setImageDrawable(roundedBitmapDrawable);
				saveHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		if (requestCode == MY_SIGNATURE) {
			 my_signature.setText(MySharedPreferencesMgr.getString("user_signature", "" ));
		}
		if (requestCode == check_nickname) {
			initNickName();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initNickName() {
		my_name.setText(MySharedPreferencesMgr.getString("nickname", ""));
	}
	
	/**
	 * Targets one fixed file under the app's external directory. It creates the parent folders and
	 * deletes any earlier copy, then asks the crop activity for a 1:1, 180 by 180 JPEG.
	 * "return-data" false sends the image to EXTRA_OUTPUT instead of the result intent.
	 */
	private void ConverSion(Uri uri) {
		file = new File(FileNameGenerator.getExternalDir(MyCareerActivity.this) + "/" + "runing", "hupucenter_header.jpg");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180); 
		intent.putExtra("outputY", 180); 
				intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
		
	}

	/**
	 * True only for MEDIA_MOUNTED; read-only or absent storage yields false.
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	public void showRoundProcessDialog(Context mContext, int layout) {
		// show() comes first, so the dialog's own layout is already in place when setContentView
		// replaces it.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		mDialog.setContentView(layout);
		
	}


	public void saveHeader() {
	}
	/**
	 * Consumes back key-down and follows the same exit rules as the title back button, also
	 * setting RESULT_OK first. Other keys return false and are not consumed. A logged-in user
	 * whose edits fail validation stays on the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			setResult(RESULT_OK, null);
			flag = true;
				if(MySharedPreferencesMgr.getString("token", "").equals(""))
				{
					MySharedPreferencesMgr.setString("gender", my_usersex.getText().toString().equals("男")?"1":"2");
					MySharedPreferencesMgr.setString("height",my_userheight.getText().toString());
					MySharedPreferencesMgr.setString("weight", my_user_weight.getText().toString());
					if(yearchange) {
						MySharedPreferencesMgr.setString("age",(m_year-MySharedPreferencesMgr.getInt("user_birth_year", 1996))+"");
						SchemeLog.debug("mycareeractivity", "m_year-yearafter");
					}
					setResult(RESULT_OK, null);
					this.finish();
				
				} else {
					if(data_change) {
						SchemeLog.info("mycareeractivity", data_change+"数据更改");
						editUserInfor();
					} else {
						setResult(RESULT_OK, null);
						this.finish();
					}
				}
			}
			return flag;
		}
	/**
	 * Builds the province wheel and the city wheel. type and namei are the starting province and
	 * city indexes, and OK copies the choice into my_province and my_city.
	 */
	private PopupWindow makePopupWindow(Context mContext, int type, int namei) {  
		PopupWindow p =new PopupWindow(mContext);
		View view = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);
		p.setContentView(view);
		cityNameView = (TextView) view.findViewById(R.id.tv_cityName);
		WheelView country = (WheelView) view.findViewById(R.id.country);
        country.setVisibleItems(2);
        country.setViewAdapter(new ProvinceAdapter(this));
        String cities[][] =CityData.cities;
        WheelView city = (WheelView) view.findViewById(R.id.city);
        city.setVisibleItems(2); 
        // Rebuilds the city list only when the province changes outside a drag; during a drag the
        // scroll-finished listener rebuilds it once the wheel stops.
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	if (!scrolling) {
                    updateCities(city, cities, newValue);
                }
            }
        });

		country.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// After the province wheel stops, the city list is rebuilt and the header shows
				// the province alone.
				updateCities(city, cities, country.getCurrentItem());
				String string = CityData.provinces[country.getCurrentItem()];
				cityNameView.setText(string);
			}
		});
		
		city.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				int newcity =  city.getCurrentItem();
				// Clamps the index to the current province's list: with the city wheel at 7 and a
				// province of 5 cities, index 4 is used.
				int cityi = (CityData.cities)[country.getCurrentItem()].length<=newcity?(CityData.cities)[country.getCurrentItem()].length-1:newcity;
				String string = CityData.provinces[country.getCurrentItem()]+"-"+(CityData.cities)[country.getCurrentItem()] [cityi];
				cityNameView.setText(string);
			}
		});
		// updateCities runs first so the city wheel has the right list; the city index is set last
		// so the saved city replaces the middle position updateCities chose.
		updateCities(city, cities, type);
		country.setCurrentItem(type);
		city.setCurrentItem(namei);
		button_ok = (Button) view.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				my_province = CityData.provinces[country.getCurrentItem()];
				// Same clamp as the scroll listener, so OK never indexes past the chosen
				// province's cities.
				int cityIndex = Math.min(city.getCurrentItem(), CityData.cities[country.getCurrentItem()].length - 1);
				my_city = CityData.cities[country.getCurrentItem()] [cityIndex];
				// Without a token the choice goes straight to preferences; with a token it waits
				// in the fields for editUserInfor.
				if(MySharedPreferencesMgr.getString("token", "").equals("")) {
					MySharedPreferencesMgr.setString("user_province", my_province);
					MySharedPreferencesMgr.setString("user_city", my_city);
				}
				my_address.setText(CityData.provinces[country.getCurrentItem()]+"-"+CityData.cities[country.getCurrentItem()] [cityIndex]);
				p.dismiss();
			}
		});

		// Full screen width and half its height, focusable so the wheels and OK button get input.
		p.setWidth(width);
		p.setHeight(height/2);
		p.setFocusable(true);
		p.setTouchable(true); 
		p.setOutsideTouchable(true);
		return p;    
	} 
	/**
	 * Supplies the province wheel with CityData.provinces, each drawn into country_name of
	 * country_layout.
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
        private String[] provinces = CityData.provinces;
        
        protected ProvinceAdapter(Context context) {
            super(context, R.layout.country_layout, 0);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
        
        @Override
        public int getItemsCount() {
            return provinces.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return provinces[index];
        }
    }
    
    /**
     * Puts the row cities[index] in the second wheel at text size 18 and selects its middle: 9
     * entries select index 4, 4 entries select index 2.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
    	ArrayWheelAdapter<String> adapter =
        	new ArrayWheelAdapter<String>(MyCareerActivity.this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(cities[index].length / 2);
    }
	/**
	 * scrolling belongs to the location popup and scrollingo to the occupation popup, so a drag in
	 * one does not block updates in the other.
	 */
	private boolean scrolling=false;
	private boolean scrollingo=false;
	/**
	 * Same wheel pair as makePopupWindow, built over JobData: the first wheel holds industryNames
	 * and the second jobTitles. OK stores the industry as my_occupation_type and the job as
	 * my_occupationname, and shows only the job.
	 */
	private PopupWindow makePopupWindowo(Context mContext,int type,int namei) {  
		PopupWindow p =new PopupWindow(mContext);
		View view = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);
		p.setContentView(view);
		occupationNameView = (TextView) view.findViewById(R.id.tv_cityName);
		occupationNameView.setText("请选择职业");
		WheelView country = (WheelView) view.findViewById(R.id.country);
        country.setVisibleItems(2);
        country.setViewAdapter(new OccupationAdapter(this));
        final String cities[][] =JobData.jobTitles;
        final WheelView city = (WheelView) view.findViewById(R.id.city);
        city.setVisibleItems(2); 
        country.addChangingListener(new OnWheelChangedListener() {
            @Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	if (!scrollingo) {
                    updateCities(city, cities, newValue);
                }
            }
        });

		country.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingo = true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrollingo = false;
				updateCities(city, cities, country.getCurrentItem());
				String string = JobData.industryNames[country.getCurrentItem()];
				occupationNameView.setText(string);
			}
		});
		city.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingo = true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrollingo = false;
				int newcity =  city.getCurrentItem();
				// Clamps to the last job when the second wheel is beyond the chosen industry's
				// list.
				int cityi = (JobData.jobTitles)[country.getCurrentItem()].length<=newcity?(JobData.jobTitles)[country.getCurrentItem()].length-1:newcity;
				String string = JobData.industryNames[country.getCurrentItem()]+"-"+(JobData.jobTitles)[country.getCurrentItem()] [cityi];
				occupationNameView.setText(string);
			}
		});
		updateCities(city, cities, type);
		country.setCurrentItem(type);
		city.setCurrentItem(namei);
		button_ok = (Button) view.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				my_occupation_type = JobData.industryNames[country.getCurrentItem()];
				int jobIndex = Math.min(city.getCurrentItem(), JobData.jobTitles[country.getCurrentItem()].length - 1);
				my_occupationname = JobData.jobTitles[country.getCurrentItem()] [jobIndex];
				// Tokenless users have both occupation values saved at once; logged-in users send
				// them through editUserInfor.
				if(MySharedPreferencesMgr.getString("token", "").equals("")) {
					MySharedPreferencesMgr.setString("user_occupation", my_occupationname);
					MySharedPreferencesMgr.setString("user_occupation_type", my_occupation_type);
				}
				my_occupation.setText(JobData.jobTitles[country.getCurrentItem()] [jobIndex]);
				p.dismiss();
			}
		});

		p.setWidth(width);
		p.setHeight(height/2);
		p.setFocusable(true);
		p.setTouchable(true); 
		p.setOutsideTouchable(true);
		return p;    
	} 
	/**
	 * Supplies the industry wheel with JobData.industryNames, using the same row layout as the
	 * province wheel.
	 */
	private class OccupationAdapter extends AbstractWheelTextAdapter {
        private String[] occupationTypes = JobData.industryNames;
        
        protected OccupationAdapter(Context context) {
            super(context, R.layout.country_layout, 0);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
        
        @Override
        public int getItemsCount() {
            return occupationTypes.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return occupationTypes[index];
        }
    }

	/**
	 * Finds pattern at its first ("index") or last occurrence. "front" returns the text before it;
	 * anything else returns the text after it, skipping exactly one character past the match. For
	 * example, "a-b-c" with "-", "last" and "back" gives "c". If the pattern is absent, it returns
	 * "".
	 */
	public static String spliteString(String srcStr, String pattern, String indexOfPattern, String direction) {  
        String result = "";  
        int loc = -1;  
        if (indexOfPattern.equalsIgnoreCase("index")) {  
            loc = srcStr.indexOf(pattern);  
        }else{  
            loc = srcStr.lastIndexOf(pattern);  
        }  
        if (direction.equalsIgnoreCase("front")) {  
            if (loc!=-1) {  
                result = srcStr.substring(0, loc);  
            }  
        }else{  
            if (loc!=-1) {  
                result = srcStr.substring(loc+1, srcStr.length());  
            }  
        }  
        return result;  
    }
}
