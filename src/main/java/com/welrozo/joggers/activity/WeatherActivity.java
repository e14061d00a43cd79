/*
 * Displays weather details for the current city and shares a screenshot of them. gotoPage flattens
 * a WeatherModel into intent extras, parsing humidity and weatherLevel to ints. onCreate reads
 * those extras back into the views and fills up to three forecast slots from the serialized future
 * list. The share button captures the contactHeader layout as a bitmap, saves it once through
 * HuRunUtils.savePic and passes the saved path to ShareDialog. onReqResponse also handles a
 * user-profile reply by caching its fields and closing the screen.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.running.dal.model.WeatherModel;
import com.welrozo.joggers.running.dal.model.WeatherModel.FutureEntity;
import com.welrozo.joggers.untils.MapMarkerHelper;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.UploadUserEntity;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.ArrayList;

public class WeatherActivity extends JalraBexActivity
{
	private TextView city_name;
	private TextView city_text;
	private TextView city_temprature;
	private TextView city_sunrise;
	private TextView city_sunset;
	private TextView second_pm;
	private TextView second_uv;
	private TextView second_hm;
	private TextView second_fly;
	private TextView run_advise;
	private TextView second_threetext;
	private TextView foure_twotext;
	private TextView foure_onetext;
	private ImageView foure_oneicon;
	private ImageView foure_twoicon;
	private ImageView second_threeicon;
	private ImageView weather_icon;
	private ImageView image_sexicon;
	private TextView foure_twotp;
	private TextView foure_onetp;
	private TextView publish_time ;
	private TextView foure_twotm;
	private TextView foure_onetm;
	private TextView second_threetp;
	private TextView second_threetm;
	/** 需要保存的图片。 */
	public String imagepath;
	/** 标示截图是否尚未保存，只保存一次。 */
	public Boolean imageisready = true;
	public int[] bArray = null;
	/**
	 * The layout captured for sharing; onCreate also sets its background from the weather level.
	 */
	private RelativeLayout relative_share;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_weather);
		setOnClickListener(R.id.layout_title_gohome);
		setOnClickListener(R.id.layout_title_gother);
		relative_share = (RelativeLayout) findViewById(R.id.contactHeader);
		weather_icon = (ImageView) findViewById(R.id.weather_icon);
		city_name = (TextView) findViewById(R.id.city_name);
		city_temprature = (TextView) findViewById(R.id.city_temprature);
		city_text = (TextView) findViewById(R.id.city_text);
		city_sunrise = (TextView) findViewById(R.id.city_sunrise);
		city_sunset = (TextView) findViewById(R.id.city_sunset);
		second_pm = (TextView) findViewById(R.id.second_pm);
		second_uv = (TextView) findViewById(R.id.second_uv);
		second_hm = (TextView) findViewById(R.id.second_hm);
		second_fly = (TextView) findViewById(R.id.second_fly);
		run_advise = (TextView) findViewById(R.id.run_advise);
		publish_time = (TextView) findViewById(R.id.publish_time);
		second_threetext = (TextView) findViewById(R.id.second_threetext);
		foure_twotext = (TextView) findViewById(R.id.foure_twotext);
		foure_onetext = (TextView) findViewById(R.id.foure_onetext);
		foure_onetp = (TextView) findViewById(R.id.foure_onetp);
		foure_onetm = (TextView) findViewById(R.id.foure_onetm);
		foure_twotp = (TextView) findViewById(R.id.foure_twotp);
		foure_twotm = (TextView) findViewById(R.id.foure_twotm);
		second_threetp = (TextView) findViewById(R.id.second_threetp);
		second_threetm = (TextView) findViewById(R.id.second_threetm);
		foure_oneicon = (ImageView) findViewById(R.id.foure_oneicon);
		foure_twoicon = (ImageView) findViewById(R.id.foure_twoicon);
		second_threeicon = (ImageView) findViewById(R.id.second_threeicon);
	    image_sexicon = (ImageView) findViewById(R.id.image_sexicon);
	    // Every view is filled only when the intent has extras; without them the layout's default
	    // content stays.
	    if(getIntent().getExtras()!=null){
		   ArrayList<FutureEntity> tempList = (ArrayList<FutureEntity>) getIntent().getExtras().getSerializable("futurelist");
			if (tempList != null)	
			{
				// Each forecast slot is filled only if the list reaches that index and the entry
				// is non-null. A two-entry list fills the first two slots and leaves the third as
				// laid out. Temperatures read low then high, so low 12 and high 20 give "12/20℃".
				if (tempList.size() > 0 && tempList.get(0) != null){
					foure_onetp.setText(tempList.get(0).low + "/" + tempList.get(0).high + "℃");
					foure_onetm.setText(tempList.get(0).formatDate);
					foure_onetext.setText(tempList.get(0).text);
					foure_oneicon.setBackgroundResource(MapMarkerHelper.getWeatherIcon2(tempList.get(0).code1));
				}
				if (tempList.size() >1&& tempList.get(1) != null){
					foure_twotp.setText(tempList.get(1).low + "/" + tempList.get(1).high + "℃");
					foure_twotm.setText(tempList.get(1).formatDate);
					foure_twotext.setText(tempList.get(1).text);
					foure_twoicon.setBackgroundResource(MapMarkerHelper.getWeatherIcon2(tempList.get(1).code1));
				}
				if (tempList.size() > 2 && tempList.get(2) != null){
					second_threetp.setText(tempList.get(2).low + "/" + tempList.get(2).high + "℃");
					second_threetm.setText(tempList.get(2).formatDate);
					second_threetext.setText(tempList.get(2).text);
					second_threeicon.setBackgroundResource(MapMarkerHelper.getWeatherIcon2(tempList.get(2).code1));
				}
		}

		city_name.setText(getIntent().getStringExtra("city_name"));
		city_temprature.setText(getIntent().getStringExtra("temperature"));
		city_text.setText(getIntent().getStringExtra("weather_text"));
		city_sunrise.setText(getIntent().getStringExtra("sunrise"));
		city_sunset.setText(getIntent().getStringExtra("sunset"));
		second_pm.setText(getIntent().getStringExtra("pm25"));
		second_uv.setText(getIntent().getStringExtra("uvbrief"));
		// Humidity arrives as an int, so 65 shows as "65%". A missing extra, or text that failed
		// to parse in gotoPage, shows as "0%".
		second_hm.setText(getIntent().getIntExtra("humidity",0)+"%");
		second_fly.setText(getIntent().getStringExtra("wind"));
		run_advise.setText(getIntent().getStringExtra("advise"));
		publish_time.setText(getIntent().getStringExtra("last_update"));
		// A missing gender defaults to "1", which picks the boy drawable; any other stored value
		// picks the girl drawable.
		image_sexicon.setBackgroundResource((MySharedPreferencesMgr.getString("gender", "1").equals("1")?R.drawable.hupuboy:R.drawable.hupugirl));
	    // weatherLevel falls back to 0 and codeweather to 99 when absent; MapMarkerHelper maps
	    // both to drawables.
	    relative_share.setBackgroundResource(MapMarkerHelper.getBackgroundIcon(getIntent().getIntExtra("weatherLevel",0)));
		weather_icon.setBackgroundResource(MapMarkerHelper.getWeatherIcon(getIntent().getIntExtra("codeweather",99)));
	    }		
	}

	/**
	 * Starts the screen only for a non-null model; with null nothing happens. The sunrise and
	 * sunset labels and the "℃" unit are added here, so onCreate shows these strings exactly as
	 * they arrive.
	 */
	public static void gotoPage(Context context, WeatherModel dataModel)
	{
		AppLog.verbose("zwb", "");
		Intent intent = new Intent(context, WeatherActivity.class);
		if (dataModel != null)
		{
			intent.putExtra("city_name", dataModel.city_name);
			intent.putExtra("temperature", dataModel.temperature + "℃");
			intent.putExtra("weather_text", dataModel.text);
			intent.putExtra("sunrise", "日出 " + dataModel.sunrise);
			intent.putExtra("sunset", "日落 " + dataModel.sunset);
			intent.putExtra("pm25", dataModel.pm25Info);
			intent.putExtra("uvbrief", dataModel.uvbrief);
			intent.putExtra("humidity", toInt(dataModel.humidity));
			intent.putExtra("wind", dataModel.windInfo);
			intent.putExtra("advise", dataModel.advise);
			// The future list is stored as a Serializable, which onCreate reads back with
			// getSerializable("futurelist") and casts to an ArrayList of FutureEntity.
			intent.putExtra("futurelist",dataModel.future);
			intent.putExtra("codeweather",dataModel.code);
			intent.putExtra("weatherLevel", toInt(dataModel.weatherLevel));
			intent.putExtra("last_update",dataModel.last_update);
			context.startActivity(intent);
		}
	}

	/** onCreate reads humidity and weatherLevel as whole numbers; this model holds them as text. */
	private static int toInt(String value) {
		// trim lets " 65 " parse as 65. Null, empty or non-numeric text lands in the catch and
		// yields 0.
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onReqResponse(Object entity, int key) {
		// Any non-null entity is treated as an UploadUserEntity, whatever the key. The profile is
		// cached only when height is present, but the success toast, RESULT_OK and finish happen
		// either way. super is not called here.
		if (entity != null) {
					UploadUserEntity mRegisterResultEntity = (UploadUserEntity) entity;
					if (mRegisterResultEntity.height != null) {
						MySharedPreferencesMgr.setString("nickname", mRegisterResultEntity.nickname);
						MySharedPreferencesMgr.setString("header", mRegisterResultEntity.header);
						MySharedPreferencesMgr.setString("height", mRegisterResultEntity.height);
						MySharedPreferencesMgr.setString("weight", mRegisterResultEntity.weight);
						MySharedPreferencesMgr.setString("gender", mRegisterResultEntity.gender);
						MySharedPreferencesMgr.setString("totalmile", mRegisterResultEntity.total_mileage);
						MySharedPreferencesMgr.setString("totaltime", mRegisterResultEntity.total_elapsedtime);
						MySharedPreferencesMgr.setString("totalcare", mRegisterResultEntity.total_calorie);
						MySharedPreferencesMgr.setString("uid", mRegisterResultEntity.uid);
						MySharedPreferencesMgr.setString("age", mRegisterResultEntity.age);
					}
					Toast.makeText(HuPuApp.getAppInstance(), "修改成功！", Toast.LENGTH_SHORT).show();
					this.setResult(Activity.RESULT_OK, null);
					finish();
			
		}

	}

	@Override
	public void onErrResponse(Throwable error, String content, int key) {
		// After the base handler, the server's content text is also shown as a toast, and the
		// screen stays open.
		super.onErrResponse(error, content, key);
		Toast.makeText(HuPuApp.getAppInstance(), content, Toast.LENGTH_SHORT)
				.show();
	}


	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}
	/**
	 * imageisready starts true and is set false after the first save. Repeated share taps
	 * therefore reuse the first imagepath, and the image shows the screen as it was on the first
	 * tap.
	 */
	public void checkImage()
	{
		if (imageisready) {
			imagepath = HuRunUtils.savePic(this,getViewBitmap(relative_share), "shareweather");
			imageisready = false;
		}
	}
	@Override
	public void treatClickEvent(int id)
	{
		super.treatClickEvent(id);
		switch (id) {
		case R.id.layout_title_gohome:
			sendUmeng(this, "Weather", "WeatherDet", "TapWeatherDetBack");
			finish();
			break;
		case R.id.layout_title_gother:
			  sendUmeng(this, "Weather", "WeatherDet", "TapWeatherDetshare");
			  // The image is saved before the dialog is configured, so setImagepath receives the
			  // path from this or an earlier save.
			  checkImage();
		    ShareDialog mShareDialog = ShareDialog.getSinglerDialog(this);
			  // The Umeng key and image path are set before goDialogShow, so the dialog uses them
			  // when shown.
			  mShareDialog.setUmengKeyValue("Weather");
			  mShareDialog.setImagepath(imagepath);
			  mShareDialog.goDialogShow();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Renders a view through its drawing cache. Focus and pressed state are cleared first so
	 * highlights stay out of the image. Caching is forced on and the cache background set to 0 for
	 * the capture. These settings are restored after a bitmap is obtained, and the method returns
	 * null when the cache yields no bitmap.
	 */
	static Bitmap getViewBitmap(View view) {
		
		view.clearFocus();
		view.setPressed(false);

	
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);

	
		int color = view.getDrawingCacheBackgroundColor();
		// A background of 0 gives the cache a transparent background. If the old color was
		// non-zero, the existing cache was drawn with it, so it is destroyed to force a rebuild.
		view.setDrawingCacheBackgroundColor(0);


		Bitmap bmp = null;

		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap == null) {
			bmp = null;
		}else
		{
			// The bitmap is taken from the cache before destroyDrawingCache releases it; then the
			// view's earlier cache flag and background color are put back.
			bmp = Bitmap.createBitmap(cacheBitmap);
			view.destroyDrawingCache();
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);
		}

		return bmp;
	 }

	/**
	 * Creates and shows a dialog in the inherited mDialog field, setting the layout after show()
	 * so the AlertDialog's own content does not replace it.
	 */
	public void showRoundProcessDialog(Context mContext, int layout) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		mDialog.setContentView(layout);
	}
	public void saveHeader()
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes with RESULT_OK on its down event. Other keys return false without reaching
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			this.setResult(Activity.RESULT_OK, null);
			finish();
			return true;
		}
		else
		{
			return false;
		}
	}

}
