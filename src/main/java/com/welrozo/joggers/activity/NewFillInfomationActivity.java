/*
 * Collects the bound user's profile (avatar, nickname, height, weight, birthday, gender and
 * province-city), prefilled from UserBindingManager, and submits it through
 * PhoneInfoController.setUserInfo. The avatar file is either a default drawable saved in the
 * background or a camera or album picture that passes through the system crop activity and returns
 * in onActivityResult. Pickers and popups only change widget text and the sex and file fields. The
 * submit branch reads these back and splits the birthday and address text on "-". On a successful
 * result the activity either copies or wipes local run history, broadcasts a history download
 * request and finishes after a two second delay.
 */
package com.welrozo.joggers.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.PhoneInfoController;
import com.welrozo.joggers.manager.HistoryManager;
import com.welrozo.joggers.manager.UserBindingManager;
import com.welrozo.joggers.view.IphoneView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.HistoryEntity;
import com.jalrabex.db.RunDatabaseHelper;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.CropUtil;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.DateTimePick2DialogUtil;
import com.jalrabex.utils.FileNameGenerator;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.pyj.wheel.OnWheelChangedListener;
import com.pyj.wheel.OnWheelScrollListener;
import com.pyj.wheel.WheelView;
import app.store.PrefsStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

/**
 * Implements IphoneView so the PhoneInfoController made in initData can report back through
 * onSuccess and onFaile. Clicks on the ids registered in initView arrive in treatClickEvent.
 */
public class NewFillInfomationActivity extends JalraBexActivity implements IphoneView {
	
	private static final String TAG = "FillInformationActivity";

	/**
	 * Drawable that is decoded and saved as the avatar when the bound user has no header URL.
	 */
	private static final int defalutIconId = R.drawable.photo_runner1;
	/**
	 * Shared camera output name: camera() asks the camera app to write to this path, and
	 * onActivityResult reads the same path back before cropping.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
        
	private TextView mClose_btn;
    private ImageView mHeadImage;
    
    private LinearLayout mBoy_layout;
    private LinearLayout mGirl_layout;
    
    private EditText mNickName_et;
    
    private EditText mHeight;
    private EditText mWeight;
    
    private EditText mOld;
    
    private TextView mAddress;
    
    private Button mButton_ok;
    private TextView cityNameView;
    private RequestManager imageLoad;
    
    /**
     * Screen size read in initData. makePopupWindow sizes and places the city popup from it, so
     * initData must have run before the address row is tapped.
     */
    private int width;
    private int height;
    private String mPhone, mPwd, mCode;
    private PhoneInfoController mController;
    private UserBindingManager manager;
    private Calendar calendar;
    private File mFile = null;
    /**
     * 1 for male and 2 for female. It is set from the bound user's gender and by the two gender
     * rows, then sent to setUserInfo.
     */
    private int sex;
    /**
     * Filled by the city popup's OK button. The submit branch does not read these and splits the
     * address text instead.
     */
    private String my_province = "";
    private String my_city = "";
    
    private String mHeadUrl;
    private String nickName = "";
    private boolean fyearchange = false;
    private Bitmap headBitmap = null;
    /**
     * Avatar file passed to setUserInfo. loadHeadTask sets it to the saved default picture only
     * when the user has no header, and a finished crop replaces it; otherwise it stays null.
     */
    private File file = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning instead of resizing keeps the focused field visible above the keyboard without
        // reflowing the form.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Glide is bound to this activity before initData runs, because the avatar task's
        // onPostExecute checks imageLoad before loading into mHeadImage.
        imageLoad = Glide.with(this);
        // initView must come first, since initData writes the bound user's values into the views
        // it looks up.
        initView();
        initData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
	}
    
    /**
     * Builds a new popup each time the address row is tapped. It holds a province wheel and a
     * dependent city wheel; the current choice shows in tv_cityName and is copied into mAddress on
     * OK.
     */
    private PopupWindow makePopupWindow(Context context) {
        final PopupWindow window =new PopupWindow(context);
        View content = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);
        window.setContentView(content);
        cityNameView = (TextView) content.findViewById(R.id.tv_cityName);
        final WheelView country = (WheelView) content.findViewById(R.id.country);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryWheelAdapter(NewFillInfomationActivity.this));

        final String cities[][] = CityData.cities;
        final WheelView city = (WheelView) content.findViewById(R.id.city);
        city.setVisibleItems(0);
        // While the province wheel is being dragged, scrolling is true, so intermediate positions
        // do not rebuild the city list. The rebuild happens once in onScrollingFinished.
        country.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    updateCities(city, cities, newValue);
                }
            }
        });

        country.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            // When the province drag ends, the city list is rebuilt for the province that settled,
            // and the label shows that province alone until a city is scrolled.
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                updateCities(city, cities, country.getCurrentItem());
                cityNameView.setText(CityData.provinces[country.getCurrentItem()]);
            }
        });

        city.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                int cityCurrent = city.getCurrentItem();
                // Clamps the city position to the last entry of the current province, because the
                // wheel can still point past a shorter list. For example, position 12 with 10
                // cities gives index 9.
                int index = cities[country.getCurrentItem()].length <= cityCurrent ? (cities[country.getCurrentItem()].length - 1) : cityCurrent;
                
                cityNameView.setText(CityData.provinces[country.getCurrentItem()]+"-"+CityData.cities[country.getCurrentItem()][index]);
            }
        });

        // Starts on the second province. The city wheel gets an adapter only through updateCities,
        // which the listeners above call.
        country.setCurrentItem(1);
        
        mButton_ok = (Button) content.findViewById(R.id.button_ok);
        mButton_ok.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	my_province = CityData.provinces[country.getCurrentItem()];
            	// Same clamp as the city scroll listener, so a stale city position cannot index
            	// beyond the chosen province's list.
            	int cityIndex = Math.min(city.getCurrentItem(), CityData.cities[country.getCurrentItem()].length - 1);
            	my_city = CityData.cities[country.getCurrentItem()][cityIndex]; 
            	
            	// Province and city go into preferences only while no token is stored. With a
            	// token, the choice lives only in the address text until submit.
            	if(MySharedPreferencesMgr.getString("token", "").equals("")){
            		MySharedPreferencesMgr.setString("user_province", my_province);
            		MySharedPreferencesMgr.setString("user_city", my_city);
            	}
            	
                // The "province-city" form matters because the submit branch splits this text on
                // "-" to recover both parts.
                mAddress.setText(CityData.provinces[country.getCurrentItem()]+"-"+CityData.cities[country.getCurrentItem()][cityIndex]);
                
                window.dismiss();
            }
        });
        // Full screen width and half its height, focusable so the wheels and OK button take input.
        window.setWidth(width);
        window.setHeight(height/2);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;
    }
    
    /**
     * Replaces the city wheel's adapter with the cities of province index and centres the
     * selection. Seven cities select item 3, because 7 / 2 = 3.
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        com.pyj.wheel.ArrayWheelAdapter<String> adapter =new com.pyj.wheel.ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(cities[index].length / 2);
    }

    /**
     * Province wheel adapter. Its item count and labels both come from CityData.provinces.
     */
    private class CountryWheelAdapter extends com.pyj.wheel.AbstractWheelTextAdapter {
        // Countries names
        private String countryNames[] = CityData.provinces;
        
        protected CountryWheelAdapter(Context context) {
            super(context, R.layout.country_layout, 0);
            setItemTextResource(R.id.country_name);
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return countryNames.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return countryNames[index];
        }
    }
    
    /**
     * Shared by both wheels' scroll listeners and read by the province changing listener to delay
     * city rebuilds until a drag ends.
     */
    private boolean scrolling = false;
    
    /**
     * Created with the activity on the main thread, so the delayed finish runnables run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    
    private void initView() {
        setContentView(R.layout.layout_new_fill_info);
        mBoy_layout = (LinearLayout)findViewById(R.id.man_layout);
        mGirl_layout = (LinearLayout)findViewById(R.id.woman_layout);
        
        mHeight = (EditText)findViewById(R.id.new_fillinformation_userheight);
        mWeight = (EditText)findViewById(R.id.new_fillinformation_userweight);
        
        mOld = (EditText)findViewById(R.id.new_fillinformation_userold);
        
        mAddress = (TextView)findViewById(R.id.new_fillinformation_useraddress);
        
        mHeadImage = (ImageView)findViewById(R.id.new_fillinformation_image);
        
        mNickName_et = (EditText) findViewById(R.id.new_fillinformation_nikename);
        mClose_btn = (TextView) findViewById(R.id.new_fill_close_text);
        
        mNickName_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// 昵称按GBK编码最多36个字节，超出部分截掉
				try {
					if(s.toString().getBytes("GBK").length > 36){
						StringBuffer sb = new StringBuffer();
						// Characters are kept while the running GBK byte count stays within 36.
						// For example, 18 Chinese characters at 2 bytes each fill it exactly, so a
						// 19th is dropped. Because temp keeps growing past the limit, every later
						// character is dropped too, even a one-byte one.
						int temp = 0;
						for (int i = 0; i < s.toString().length(); i++) {
							temp += String.valueOf(s.toString().charAt(i)).getBytes("GBK").length;
							if(temp <= 36){
								sb.append(s.toString().charAt(i));
							}
						}
						// Setting the shorter text fires afterTextChanged again, but the text is
						// now within 36 bytes, so nothing more changes. The cursor is then moved
						// to the end.
						mNickName_et.setText(sb.toString());
						mNickName_et.setSelection(sb.length());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
        });
        
        // Each id registered here is routed to treatClickEvent.
        setOnClickListener(R.id.new_fill_back_btn);
        setOnClickListener(R.id.new_go_run);
        setOnClickListener(R.id.man_layout);
        setOnClickListener(R.id.woman_layout);
        setOnClickListener(R.id.new_fillinformation_useraddress);
        setOnClickListener(R.id.new_fillinformation_userold);
        setOnClickListener(R.id.new_fillinformation_left);
        setOnClickListener(R.id.new_fill_close_text);
    }
    
    /**
     * Prefills the form from the bound user and creates the controller that carries the submit
     * request and reports back to this view.
     */
    private void initData() {
        manager = UserBindingManager.getInstance();
        mPhone = manager.getBindUser().phone;
        
        // The background part only creates the default avatar file; the image is applied to
        // mHeadImage later on the main thread.
        loadHeadTask();
        
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        mController = new PhoneInfoController(this);
        mController.setDataLoadingListener(this);
        
        mNickName_et.setText(manager.getBindUser().nickname);
        mNickName_et.setSelection(mNickName_et.length());
        
        // An empty stored height is shown as 170; weight has no default.
        mHeight.setText(manager.getBindUser().height.equals("") ? "170" : manager.getBindUser().height);
        mWeight.setText(manager.getBindUser().weight);
        
        mOld.setText("" + manager.getBindUser().birthday);
        
        // Any gender value other than "1", including an empty one, selects the female row.
        if(manager.getBindUser().gender.equals("1")){//男1女2
			sex=1;
			mBoy_layout.setBackgroundResource(R.drawable.btn_info_man);
			mGirl_layout.setBackgroundResource(R.drawable.btn_info_nor);
		}else{
			sex=2;
			mBoy_layout.setBackgroundResource(R.drawable.btn_info_nor);
			mGirl_layout.setBackgroundResource(R.drawable.btn_info_woman);
		}
        
        // Without a province only the city is shown. The submit split then yields one part, which
        // is sent as both province and city.
        if(HuRunUtils.isEmpty(manager.getBindUser().province)){
            mAddress.setText(manager.getBindUser().city);
        } else {
            mAddress.setText(manager.getBindUser().province+"-"+manager.getBindUser().city);
        }
    }
    
    /**
     * Works in the background only when the user has no header URL. It decodes the default
     * drawable at half width and height (inSampleSize 2), saves it through savePic and keeps the
     * file for upload. onPostExecute shows either that file or the header URL, cropped to a
     * circle.
     */
    private void loadHeadTask(){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				if(HuRunUtils.isEmpty(manager.getBindUser().header)){
					// 读取标准图片作为默认头像
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					headBitmap = BitmapFactory.decodeResource(getResources(), defalutIconId, opts);
					String headbitmappath = HuRunUtils.savePic(NewFillInfomationActivity.this, headBitmap, "user_head");
					file = new File(headbitmappath);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				if(imageLoad != null){
					// 加载头像图片
					if(HuRunUtils.isEmpty(manager.getBindUser().header)){
						imageLoad.load(file).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(NewFillInfomationActivity.this)).into(mHeadImage);
					}else{
						imageLoad.load(manager.getBindUser().header).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(NewFillInfomationActivity.this)).into(mHeadImage);
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
    
    /**
     * After the base class handles the click, each case either edits form state, opens a picker,
     * leaves or submits.
     */
    @Override
	public void treatClickEvent(int id) {
    	super.treatClickEvent(id);
        switch (id) {
        case R.id.new_fill_back_btn:
        	setResult(RESULT_CANCELED);
        	finish();
        	break;
        // Leaves without submitting. It sets HuRunUtils.bindWeiBo, broadcasts a history download
        // request, clears the bound user and opens HomeActivity.
        case R.id.new_fill_close_text:
        	HuRunUtils.bindWeiBo = true;
			Intent intent_history = new Intent();
			intent_history.setAction("intent_download_history_all");
			sendBroadcast(intent_history);
			manager.clear();
			startActivity(new Intent(NewFillInfomationActivity.this, HomeActivity.class));
			finish();
			// Called right after finish so the slide animation applies to this exit.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        	break;
        case R.id.new_fillinformation_left:
        	camera();
        	break;
			case R.id.man_layout:
				mBoy_layout.setBackgroundResource(R.drawable.btn_info_man);
				mGirl_layout.setBackgroundResource(R.drawable.btn_info_nor);
				sex = 1;
				break;
			case R.id.woman_layout:
				mBoy_layout.setBackgroundResource(R.drawable.btn_info_nor);
				mGirl_layout.setBackgroundResource(R.drawable.btn_info_woman);
				sex = 2;
				break;
			// Records that the birthday was touched and the current year, then opens the picker
			// preset to the stored user_birthday. The picker writes its result into mOld.
			case R.id.new_fillinformation_userold:
            fyearchange = true;
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            
            String oldtime = MySharedPreferencesMgr.getString("user_birthday",
                    "");
            DateTimePick2DialogUtil dateTime = new DateTimePick2DialogUtil(
                    NewFillInfomationActivity.this, oldtime);
            dateTime.dateTimePicKDialog(mOld);
            break;
        case R.id.new_fillinformation_useraddress:
        	// Records an analytics event before opening the city popup.
        	sendUmeng(this, "Launch", "LaunchInformation", "LaunchInformationLocation");
            PopupWindow window = makePopupWindow(NewFillInfomationActivity.this);
        
        
            int[] location =new int[2];
            mAddress.getLocationOnScreen(location);
            // Anchored at the bottom centre with a y offset of minus the screen height.
            window.showAtLocation(mAddress, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
            break;
        // Checks the form in a fixed order and stops at the first empty or zero field with a
        // toast, sending nothing. An analytics event follows each passed check, so the events show
        // how far the form got.
        case R.id.new_go_run:
        	String nickName_et = mNickName_et.getText().toString();
        	String time_et = mHeight.getText().toString();
        	String date_et = mWeight.getText().toString();
            
            String mYear = "", mMonth = "", mDay = "";
            String[] oldtime_et = new String[3];
            if (HuRunUtils.isNotEmpty(mOld.getText().toString())) {
            	// The birthday text is read as year-month-day; for example, "1990-05-12" gives
            	// "1990", "05" and "12".
            	oldtime_et = mOld.getText().toString().split("-");
            	
			}
            mYear = oldtime_et[0];
            mMonth = oldtime_et[1];
            mDay = oldtime_et[2];
            
            String[] address_et = new String[2];
            if (HuRunUtils.isNotEmpty(mAddress.getText().toString())) {
				// "A-B" splits into two parts. Text without "-" gives one part, which is handled
				// when sending.
				address_et = mAddress.getText().toString().split("-");
			}
            sendUmeng(this, "account", "personalinformation", "EnterInformationGender");
            
            if(HuRunUtils.isEmpty(nickName_et)){
            	showToast("请输入昵称");
            	break;
            }
            sendUmeng(this, "account", "personalinformation", "EnterNickName");
            
            if(HuRunUtils.isEmpty(time_et)){
            	showToast("请填写身高");
            	break;
            }
            sendUmeng(this, "account", "personalinformation", "EnterInformationHeight");
            
            if(HuRunUtils.isEmpty(date_et)){
            	showToast("请填写体重");
            	break;
            }
            sendUmeng(this, "account", "personalinformation", "EnterInformationWeight");
            
            if(HuRunUtils.isEmpty(mOld.getText().toString())){
            	showToast("请输入生日");
            	break;
            }
            sendUmeng(this, "account", "personalinformation", "EnterInformationAge");
            
            if(time_et.equals("0")){
            	showToast("身高不能为0");
            	break;
            }
            if(date_et.equals("0")){
            	showToast("体重不能为0");
            	break;
            }
            try {
				// Spaces are removed before measuring, so they do not count toward the 36 GBK
				// bytes. If the encoding is unavailable, the exception is printed and the save
				// goes on.
				if (nickName_et.replaceAll(" ", "").getBytes("GBK").length > 36) {
					showToast("昵称最多只能输入36个字符");
					break;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			manager.setNickname(nickName_et);
			
			manager.setAvatarUrl(time_et);
			manager.setHeight(date_et);
			manager.setToken(mOld.getText().toString());
			manager.setPhone(mAddress.getText().toString());
			
			if(HuRunUtils.isNotEmpty(mAddress.getText().toString())){
				sendUmeng(this, "account", "personalinformation", "EnterInformationLocation");
			}
			
			// With exactly two address parts they go as province and city; with any other count
			// the first part is sent for both. The controller's answer arrives later in onSuccess
			// or onFaile.
			if(address_et.length == 2){
				mController.setUserInfo(nickName_et, file, time_et, date_et, sex, mYear, mMonth, mDay ,address_et[0], address_et[1]);
			}else{
				mController.setUserInfo(nickName_et, file, time_et, date_et, sex, mYear, mMonth, mDay ,address_et[0], address_et[0]);
			}
	        break;
        default:
            break;
        }

    }

	/**
	 * Runs after a successful submit for a new user. It passes all history returned by
	 * showALLHistory(null, 1) to saveHistory_2sina when there is any, and clears
	 * HuRunUtils.bindWeiBo either way.
	 */
	public class HistorySyncTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			List<HistoryEntity> histories = DBUtils.getInstance(mApp).showALLHistory(null, 1);
			if (HuRunUtils.isNotEmpty(histories)) {
				HuRunUtils.bindWeiBo = false;
				DBUtils.getInstance(mApp).saveHistory_2sina(histories);
				return true;
			}else{
				HuRunUtils.bindWeiBo = false;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Whatever the result, it broadcasts the history download request. Two seconds later
			// it closes the loading dialog if shown, returns RESULT_OK and finishes.
			Intent intent = new Intent();
			intent.setAction("intent_download_history_all");
			sendBroadcast(intent);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(isLoadingDialogShowing()){
						loadDataComplete();
					}
					setResult(RESULT_OK, null);
					NewFillInfomationActivity.this.finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}, 2000);
			
			super.onPostExecute(result);
		}
		
		
	}
	
	// -------------------上传头像-----------------------------------------------------
	
	/**
	 * 文件
	 */
	private File tempFile;
	/**
	 * Bitmap from the last crop result, written to a file that becomes the avatar.
	 */
	private Bitmap bitmap;
	
	/**
	 * 判断sdcard卡是否存在
	 */
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void ConverSion(Uri uri) {
		// Asks the system crop activity for a square 180 by 180 JPEG. With return-data set, the
		// bitmap comes back in the "data" extra that the PHOTO_REQUEST_CUT branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 是否可裁剪
		intent.putExtra("crop", "true");
		// 裁剪相框比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);

		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Request codes that link the steps: a pick or a capture result goes to the crop step, and the
	 * crop result sets the avatar file.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_FILE = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 5;// 结果

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_FILE:
			// A null intent, as on a cancelled pick, is ignored.
			if (data != null) {
				ConverSion(data.getData());
			}
			break;
		case PHOTO_REQUEST_CAMERA:
			switch (resultCode) {
			// Only a successful capture is cropped, and the photo is read back from the fixed path
			// camera() gave the camera app.
			case RESULT_OK:

				if (hasSdcard()) {
					// 存放在本地
					tempFile = new File(
							Environment.getExternalStorageDirectory(),
							PHOTO_FILE_NAME);
					ConverSion(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(HuPuApp.getAppInstance(), "未找到存储卡",
							Toast.LENGTH_SHORT).show();
				}

				break;
			}
			break;
		case PHOTO_REQUEST_CUT:
			// A cancelled crop with no intent fails at getParcelableExtra and is caught here,
			// which leaves the previous avatar in place.
			try {
				// 取得bitmap
				bitmap = (Bitmap) data.getParcelableExtra("data");
				
				// The name comes from FileNameGenerator over the current time plus a fixed suffix,
				// so each crop gets a new .png name.
				long mCurrentTime = System.currentTimeMillis();
				String hupucode = FileNameGenerator.generator(mCurrentTime+"hupucenterone");
				String filename = hupucode + ".png";
				
				// The saved file replaces the avatar file sent on submit and is shown cropped to a
				// circle.
				file = CropUtil.makeTempFile(NewFillInfomationActivity.this, bitmap, filename);
				imageLoad.load(file).placeholder(R.drawable.icon_def_head).transform(new GlideCircleTransform(this)).into(mHeadImage);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	// 选择照片或照相机获取照片
	public void camera() {

		// Item 0 is the album and item 1 the camera, matching the index checked in the click
		// handler.
		final CharSequence[] items = { getString(R.string.album),
				getString(R.string.camera) };
		AlertDialog dlg = new AlertDialog.Builder(NewFillInfomationActivity.this)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// 这里item是根据选择的方式
						if (item == 1) {// 照相机
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The output path is requested only when external storage is mounted;
							// onActivityResult reads the same file.
							if (hasSdcard()) {
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												PHOTO_FILE_NAME)));
							}
							SchemeLog.debug("mycenter", "进入拍照");
							startActivityForResult(intent,
									PHOTO_REQUEST_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, PHOTO_REQUEST_FILE);
						}
					}
				}).create();
		dlg.show();
	}
	
	/**
	 * Current year stored when the birthday picker opens. The submit branch declares a local
	 * String of the same name that shadows this field.
	 */
	private int mYear;
	
	/**
	 * Called by the controller. Only request codes 141020 and 10001 are acted on; any other code
	 * is ignored.
	 */
	@Override
	public void onSuccess(int flag, int requestCode,
			BaseJoggersResponse responseObj, String... originalResponse) {
		// Request code 141020 marks a successful user-info update.
		if(requestCode == 141020){//设置用户信息成功
			sendUmeng(this, "account", "personalinformation", "RegisteredSuccessfully");
			// Shows the loading dialog, which the delayed runnable here or in HistorySyncTask
			// closes.
			loadDataStarted();
			setLoadStatus(false);
			MySharedPreferencesMgr.setString("phone", mPhone);
			//判断是否同步新浪微博
			if(manager.getBindUser().isnewuser == 1){
				// For a user with isnewuser 1, local history is copied by HistorySyncTask, which
				// finishes the activity itself.
				new HistorySyncTask().execute();
			} else {
				// Otherwise all local run data is wiped before the history download is requested:
				// the "mondy" preference, in-memory history, stored history and locations, run
				// totals and chart data.
				PrefsStore.getInstance(HuPuApp.getAppInstance()).saveString("mondy", "");
				HistoryManager.getInstance().clearHistory();
				DBUtils.getInstance(getApplicationContext()).deleteAllHistory(1);
				DBUtils.getInstance(getApplicationContext()).deleteLocation();
				RunDatabaseHelper databaseHelper = new RunDatabaseHelper(getApplicationContext());
				databaseHelper.clearTotalRun(0);
				databaseHelper.clearChartData();
				Intent intent = new Intent();
				intent.setAction("intent_download_history_all");
				sendBroadcast(intent);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(isLoadingDialogShowing()){
							loadDataComplete();
						}
						setResult(RESULT_OK, null);
						NewFillInfomationActivity.this.finish();
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}, 2000);
			}
		}else if(requestCode == 10001){
			HuRunUtils.bindWeiBo = true;
			Intent intent_history = new Intent();
			intent_history.setAction("intent_download_history_all");
			sendBroadcast(intent_history);
			manager.clear();
			startActivity(new Intent(NewFillInfomationActivity.this, HomeActivity.class));
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	/**
	 * Shows the server's error string as the toast text. The form stays open so it can be sent
	 * again.
	 */
	@Override
	public void onFaile(int flag, int httpCode, Throwable error,
			String errorStringJson, int requestCode) {
		showToast(errorStringJson);
	}
	
	/**
	 * IphoneView members with no behaviour here: activation is ignored and always reported as
	 * false.
	 */
	@Override
    public void setActivatedState(boolean activated) {
        
    }
    
    @Override
    public boolean getActivatedState() {
        return false;
    }

	@Override
	protected void onDestroy() {
		// Detaches this view from the controller before the activity is torn down.
		mController.detachView();
		super.onDestroy();
	}
}
