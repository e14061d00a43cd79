/*
 * Runs the form for creating a group activity, in one of two kinds chosen by the "type" intent
 * extra (0 or 1). onCreate binds the views and routes every click to onClick. onClick dispatches
 * to helpers that switch between a cumulative-distance target and a daily check-in target, open
 * date pickers, edit the fee and visibility, and pick a cover image through a camera, album and
 * crop chain that ends in onActivityResult. State shared across these steps includes isTarget, the
 * two picker indices, the picked times, the cover list and the chosen address. submit validates
 * that state and calls ActivityController.createActivity. The answer arrives in showView or
 * errorMsg, and both clear the resubmit guard.
 */
package com.welrozo.joggers.activity.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.IndependentOptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.packet.ActivityResponse;
import com.welrozo.joggers.view.ActHbItem;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.HupuPhoto;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 创建比赛 界面
 */
public class LhDetailActivity extends JalraBexActivity implements
		View.OnClickListener, IndependentOptionsPickerView.OnOptionsSelectListener, IActView {

	private ImageView mGo_home, mSwitch_iv, mTarget_iv, mCar_iv;
	private TextView mTitle_txt, mOk_btn, mTarget_tv, mTarget_km_tv,
			mStart_tv, mEnd_tv, mAuth_tv, dw_tv, mCar_day,
			mCar_title_tv, mCar_tv, pay_tv, mDesc_tv;
	private EditText mTarget_ed, mAct_ed, pay_ed, mCar_ed;
	private RelativeLayout target_layout, car_layout,car_small_layout,mStart_layout, mEnd_layout,
			pay_layout, mAuth_layout, mSwitch_layout, mDesc_layout;
	private LinearLayout pic_wall_layout;
	private int act_type = 0; // 比赛类型 0参赛 1乐活
	private ActivityController mController;
	private IndependentOptionsPickerView optionsPickerView;
	/**
	 * Filled in initData with "1km" to "50km", so picker index i means i+1 km; daylist below holds
	 * "1天" to "365天" in the same way.
	 */
	private ArrayList<String> dislist = new ArrayList<String>();
	private ArrayList<String> daylist = new ArrayList<String>();
	/**
	 * Set by rankStatus and by the focus listener on mCar_ed; submit reads it to choose the
	 * activity type sent to the server and where targetAmount comes from.
	 */
	private int isTarget = 0; // 0未选中 1距离 2天数
	/**
	 * Index 0 is the "plus" tile that opens the photo chooser, and indices 1 to 3 are template
	 * covers. A custom photo is inserted at index 1, so this list must stay aligned with the
	 * children of pic_wall_layout.
	 */
	private List<Bitmap> hbBitmaps = new ArrayList<Bitmap>();
	/**
	 * Index into hbBitmaps of the selected cover; submit sends no cover file while it is 0, since
	 * 0 is the add tile.
	 */
	private int mCurrentBitmapItem = 0;
	private long submitTime = 0;
	/**
	 * Cleared again in showView and errorMsg, so a failed request allows another tap on the
	 * publish button.
	 */
	private boolean isSubimt = false; // 是否提交 true不可重复提交
	/**
	 * Epoch milliseconds of the last picked start and end; 0 until picked, and used by timeStatus
	 * as the earliest time shown when a picker is reopened.
	 */
	long start_time = 0, end_time = 0;
	/**
	 * The camera capture and the crop output both write this same file under the external storage
	 * root.
	 */
	private static final String PHOTO_FILE_NAME = "act_hb.jpg";
	private TimePickerView pvTime;
	/**
	 * Picker wheel indices: 2 selects "3km" on the distance wheel and 6 selects "7天" on the day
	 * wheel; onOptionsSelect and onItemSelect change them.
	 */
	private int mCurrItem = 2, mDistanceIndex = 6;
	private String gid, aid;
	String runDistance;
	// 拍照 相策 剪切
	private static final int PHOTO_REQUEST_CAMERA = 4;
	private static final int PHOTO_REQUEST_FILE = 5;
	private static final int PHOTO_REQUEST_CUT = 6;
	private RelativeLayout mAdress_layout;
	private TextView mAddress_tv;
	/**
	 * Index picked in authDialog, 0 for group members and 1 for anyone; submit passes it on as
	 * isOut.
	 */
	int mCurrentauthItem = 0;
	/**
	 * Filled from the address picker's result; latlng starts as two empty strings, so submit can
	 * read latlng[0] and latlng[1] before any address has been chosen.
	 */
	String city = "", latlng[] = { "", "" }, address = "";
	/**
	 * Crop output file, assigned in ConverSion and decoded when the PHOTO_REQUEST_CUT result
	 * arrives.
	 */
	File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lh_act_layout);
		mAdress_layout = (RelativeLayout) findViewById(R.id.address_layout);
		mAddress_tv = (TextView) findViewById(R.id.address_tv);
		mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
		mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
		mOk_btn = (TextView) findViewById(R.id.layout_title_ok);
		pic_wall_layout = (LinearLayout) findViewById(R.id.lay_pic_wall);
		mAct_ed = (EditText) findViewById(R.id.act_ed);
		// 对战目标
		target_layout = (RelativeLayout) findViewById(R.id.target_layout);
		car_layout = (RelativeLayout)findViewById(R.id.car_layout);
		car_small_layout = (RelativeLayout)findViewById(R.id.car_small_layout);
		mTarget_iv = (ImageView) findViewById(R.id.check_dis_icon);
		mTarget_tv = (TextView) findViewById(R.id.target_tv);
		mTarget_km_tv = (TextView) findViewById(R.id.km_tv);
		mTarget_ed = (EditText) findViewById(R.id.target_ed);
		// The target distance input stays hidden until distance mode is chosen in rankStatus(0).
		mTarget_km_tv.setVisibility(View.GONE);
		mTarget_ed.setVisibility(View.GONE);
		mCar_iv = (ImageView) findViewById(R.id.check_carday_icon);
		mCar_title_tv = (TextView) findViewById(R.id.car_title);
		mCar_day = (TextView) findViewById(R.id.car_day);
		mCar_tv = (TextView) findViewById(R.id.car_tv);//总打卡到天控件
		mCar_ed = (EditText) findViewById(R.id.car_ed);
		// The day count cannot be typed; it is filled only by rankStatus(1) and onOptionsSelect
		// from the picker.
		mCar_ed.setEnabled(false);  //设置设置控件不可编辑
		mCar_ed.setVisibility(View.GONE);
		mCar_tv.setVisibility(View.GONE);

		mStart_layout = (RelativeLayout) findViewById(R.id.start_layout);
		mEnd_layout = (RelativeLayout) findViewById(R.id.end_layout);
		mStart_tv = (TextView) findViewById(R.id.start_tv);
		mEnd_tv = (TextView) findViewById(R.id.end_tv);
		pay_layout = (RelativeLayout) findViewById(R.id.pay_layout);
		pay_tv = (TextView) findViewById(R.id.pay_tv);
		dw_tv = (TextView) findViewById(R.id.tv_dw);
		pay_ed = (EditText) findViewById(R.id.pay_ed);

		mAuth_layout = (RelativeLayout) findViewById(R.id.auth_layout);
		mAuth_tv = (TextView) findViewById(R.id.auth_tv);

		mSwitch_layout = (RelativeLayout) findViewById(R.id.switch_layout);
		mSwitch_iv = (ImageView) findViewById(R.id.switch_iv);

		mDesc_layout = (RelativeLayout) findViewById(R.id.act_desc_layout);
		mDesc_tv = (TextView) findViewById(R.id.desc_tv);

		mAct_ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mAct_ed.setGravity(Gravity.TOP);

		// Tag 1 means shown publicly. submit and authStatus cast this tag to Integer, so it must
		// always be set as an int.
		mSwitch_iv.setTag(1);  //设置默认开启
		mDesc_layout.setOnClickListener(this);
		mSwitch_iv.setOnClickListener(this);
		mAuth_layout.setOnClickListener(this);
		pay_layout.setOnClickListener(this);
		mStart_layout.setOnClickListener(this);
		mEnd_layout.setOnClickListener(this);
		mGo_home.setOnClickListener(this);
		mOk_btn.setOnClickListener(this);
		target_layout.setOnClickListener(this);
		car_layout.setOnClickListener(this);
		// Kind 1 hides the ranking section; the rest of the form is shared by both kinds.
		act_type = getIntent().getIntExtra("type", 0);// 0参赛 1乐活
		if (act_type == 0) {
			mTitle_txt.setText("创建竞赛活动");
		} else {
			TextView mRankTv=(TextView)findViewById(R.id.rank_tv);
			LinearLayout mRankLayout=(LinearLayout) findViewById(R.id.rank_layout);
			mRankTv.setVisibility(View.GONE);
			mRankLayout.setVisibility(View.GONE);
			mTitle_txt.setText("创建乐活活动");
		}
		mOk_btn.setVisibility(View.VISIBLE);
		mOk_btn.setText("发布");
		mGo_home.setBackgroundResource(R.drawable.btn_goback);
		mAdress_layout.setOnClickListener(this);
		// Runs last because its listeners and cover tiles use the views bound above.
		initData();
	}
	
	

	private void initData() {
		mController = new ActivityController(this);
		gid = getIntent().getStringExtra("gid");
		// Clearing before filling keeps the lists at exactly 50 and 365 entries even if this runs
		// again.
		if (dislist != null) {
			dislist.clear();
		} else {
			dislist = new ArrayList<String>();
		}
		if (daylist != null) {
			daylist.clear();
		} else {
			daylist = new ArrayList<String>();
		}
		for (int i = 1; i < 51; i++) {
			dislist.add((i) + "km");
		}
		for (int i = 1; i < 366; i++) {
			daylist.add((i) + "天");
		}

		// The first drawable is the add tile and the other three are template covers, so loadView
		// puts them at child indices 0 to 3.
		int[] lists = new int[] { R.drawable.btn_activity_plus_norn,
				R.drawable.act1, R.drawable.act2, R.drawable.act3 };

		optionsPickerView = new IndependentOptionsPickerView<String>(this);
		// The first wheel shows distances and the second shows day counts; both are read back by
		// index.
		optionsPickerView.setPickerData(dislist, daylist);
		optionsPickerView.setCyclic(false);
		optionsPickerView.setCancelable(true);

		pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		BitmapFactory.Options options = null;
		// inSampleSize 2 decodes each drawable at half width and height, which is a quarter of the
		// pixels.
		for (int i = 0; i < 4; i++) {
			options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					lists[i], options);
			hbBitmaps.add(bitmap);
			// isBef false appends each tile in order and preselects the tile at position 1.
			loadView(bitmap, false, i);
		}
		mAct_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (act_type == 0) {
						sendUmeng(LhDetailActivity.this, "Group285",
								"CreateActivity", "EnterTitle_0");
					} else {
						sendUmeng(LhDetailActivity.this, "Group285",
								"CreateActivity", "EnterTitle_1");
					}
				}
			}
		});

		// Focusing the day field switches to day mode much like rankStatus(1), but it neither
		// opens the picker nor resets the day count.
		mCar_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					sendUmeng(LhDetailActivity.this, "GroupRoom",
							"ActivityCreat", "EnterClockTime");
					isTarget = 2;
					mTarget_iv.setBackgroundResource(R.drawable.act_uncheck_icon);
					mTarget_tv.setTextColor(Color.parseColor("#ADADB3"));
					mTarget_km_tv.setTextColor(Color.parseColor("#ADADB3"));
					mTarget_ed.setFocusable(false);
					mTarget_ed.setFocusableInTouchMode(false);
					mTarget_ed.requestFocus();
					mTarget_ed.setText("");
					hideSoft(mTarget_ed);
					mTarget_km_tv.setVisibility(View.GONE);
					mTarget_ed.setVisibility(View.GONE);

					mCar_iv.setBackgroundResource(R.drawable.act_check_icon);
					mCar_title_tv.setTextColor(Color.parseColor("#3BB7D9"));
					mCar_tv.setTextColor(Color.parseColor("#3BB7D9"));
					mCar_ed.setVisibility(View.VISIBLE);
					mCar_tv.setVisibility(View.VISIBLE);
				}
			}
		});

		// Focusing the fee field turns on the paid style through payStatus(1).
		pay_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					payStatus(1);
				}
			}
		});

		// 打卡天数 监听
		mCar_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
								}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Values over 100000 are replaced, e.g. "250000" becomes "100000"; setText calls
				// this watcher again, which then sees 100000 and stops. Text that does not parse
				// only sets the hint.
				try {
					if (HuRunUtils.isNotEmpty(s)) {
						if (Integer.parseInt(s.toString()) > 100000) {
							mCar_ed.setText("100000");
							mCar_ed.setSelection(mCar_ed.length());
						}
					} else {
						mCar_ed.setHint("0");
					}
				} catch (NumberFormatException e) {
					mCar_ed.setHint("0");
				}
			}
		});

		// 支付 监听
		pay_ed.addTextChangedListener(new TextWatcher() {

			/**
			 * 编辑框的内容发生改变之前的回调方法
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 编辑框的内容正在发生改变时的回调方法 >用户正在输入 我们可以在这里实时地 通过搜索匹配用户的输入
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			/**
			 * 编辑框的内容改变以后,用户没有继续输入 时 的回调方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if (HuRunUtils.isNotEmpty(s)) {// 非空
						// setText here runs this watcher again with "10000", so the later checks
						// apply to the clamped text on that pass.
						if (Double.parseDouble(s.toString()) > 10000) {// 如果大于10000，直接设10000
							pay_ed.setText("10000");
						}
						// A value of exactly 0 (e.g. "0" or "0.00") is cleared so the "--" hint
						// shows.
						if (Double.parseDouble(s.toString()) == 0) { // 输入0，返回--
							pay_ed.setHint("--");
							pay_ed.setText("");
						} else {
							// Keeps at most two decimals: for "12.345" the dot is at 2 and the
							// length 6 exceeds 5, so the text becomes "12.34" and the cursor moves
							// to the end.
							int posDot = s.toString().indexOf('.');
							if (posDot != -1) {
								if (s.toString().length() > (posDot + 3)) {
									pay_ed.setText(s.toString().substring(0,
											posDot + 3));
									pay_ed.setSelection(pay_ed.length());
								}
							}
						}
					} else {
						pay_ed.setHint("--");
					}
				} catch (NumberFormatException e) {
					pay_ed.setHint("--");
				}
			}
		});

		mTarget_ed.addTextChangedListener(new TextWatcher() {

			/**
			 * 编辑框的内容发生改变之前的回调方法
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 编辑框的内容正在发生改变时的回调方法 >用户正在输入 我们可以在这里实时地 通过搜索匹配用户的输入
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			/**
			 * 编辑框的内容改变以后,用户没有继续输入 时 的回调方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				try {
					if (HuRunUtils.isNotEmpty(s)) {
						String mStr = s.toString();
						// Caps the target distance at 100000, moving the cursor to the end of the
						// replaced text.
						if (Double.parseDouble(mStr) > 100000) {
							mTarget_ed.setText("100000");
							mTarget_ed.setSelection(mTarget_ed.getText()
									.toString().length());
						} else {
							int posDot = mStr.indexOf(".");
							// A leading dot (posDot 0) is skipped. Each pass deletes the single
							// character at posDot+3, e.g. "5.678" becomes "5.67"; setText runs the
							// watcher again, which would remove any further extra digit.
							if (posDot > 0) {
								if (mStr.length() - posDot - 1 > 2) {
									s.delete(posDot + 3, posDot + 4);
									mTarget_ed.setText(s);
									mTarget_ed.setSelection(s.length());
								}
							}
						}
					} else {
						mTarget_ed.setHint("0");
					}
				} catch (NumberFormatException e) {
					mTarget_ed.setHint("0");
				}
			}
		});
	}

	/**
	 * Only hands both bundles to the superclass; all setup happens in the one-argument onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	/**
	 * Status 0 selects cumulative distance (isTarget 1) with a typed km value; any other status
	 * selects daily check-in (isTarget 2), clears the distance and opens the picker. The two
	 * branches style the two rows in opposite ways so that only one looks selected.
	 */
	private void rankStatus(int status) {
		if (status == 0) {
			sendUmeng(this, "GroupRoom", "ActivityCreat", "EnterTargetMileage");
			isTarget = 1;
			mTarget_iv.setBackgroundResource(R.drawable.act_check_icon);
			mTarget_tv.setTextColor(Color.parseColor("#3BB7D9"));
			mTarget_km_tv.setTextColor(Color.parseColor("#3BB7D9"));
			mTarget_km_tv.setVisibility(View.VISIBLE);
			mTarget_ed.setVisibility(View.VISIBLE);
			mTarget_ed.setFocusable(true);
			mTarget_ed.setFocusableInTouchMode(true);
			mTarget_ed.requestFocus();
			mTarget_ed.setSelection(mTarget_ed.length());
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Shows the soft keyboard for the target input that has just been focused.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			mCar_iv.setBackgroundResource(R.drawable.act_uncheck_icon);
			mCar_title_tv.setTextColor(Color.parseColor("#ADADB3"));
			// Clears the day count so a value left over from daily mode is not sent with a
			// distance target.
			mCar_ed.setText("");
			mCar_tv.setTextColor(Color.parseColor("#ADADB3"));
			mCar_ed.setVisibility(View.GONE);
			mCar_tv.setVisibility(View.GONE);
			sendUmeng(this, "Group285", "CreateActivity", "ChooseGoal_0");
		} else {
			isTarget = 2;
			mTarget_iv.setBackgroundResource(R.drawable.act_uncheck_icon);
			mTarget_tv.setTextColor(Color.parseColor("#ADADB3"));
			mTarget_ed.setText("");
			mTarget_ed.setFocusable(false);
			mTarget_ed.setFocusableInTouchMode(false);
			mTarget_ed.requestFocus();
			hideSoft(mTarget_ed);
			mTarget_km_tv.setVisibility(View.GONE);
			mTarget_ed.setVisibility(View.GONE);

			mCar_iv.setBackgroundResource(R.drawable.act_check_icon);
			mCar_title_tv.setTextColor(Color.parseColor("#3BB7D9"));
			mCar_tv.setTextColor(Color.parseColor("#3BB7D9"));
			mCar_ed.setTextColor(Color.parseColor("#3BB7D9"));
			mCar_ed.setVisibility(View.VISIBLE);
			mCar_tv.setVisibility(View.VISIBLE);
			// Day mode starts at 1 so submit never sees an empty day count right after switching.
			mCar_ed.setText("1");  //初始值为1
			String mstart= mStart_tv.getText().toString();
			String mEnd=  mEnd_tv.getText().toString();
			try {
			// Preselects the day wheel from the chosen period: if daysBetween gives 10, the index
			// is 9, which is "10天". The result is capped at 364, the last entry. A negative
			// result, or any exception such as unparsable times, falls back to 6, which is "7天".
			mDistanceIndex	= new Double(DateHelper.daysBetween(mstart, mEnd)).intValue()-1;  //选中天数等于总天数-1
			if(mDistanceIndex > daylist.size()-1){
				mDistanceIndex = daylist.size()-1;
			}
			if(mDistanceIndex <0){
				mDistanceIndex = 6;
			}
			} catch (Exception e) {
			mDistanceIndex = 6;
			e.printStackTrace();
			}
			// Attached here so that confirming the picker reaches onOptionsSelect, which fills
			// mCar_day and mCar_ed.
			optionsPickerView.setOnOptionsSelectListener(this);
			optionsPickerView.setSelectedOptions(mCurrItem, mDistanceIndex);
			setPickerViewTitle(optionsPickerView);
			optionsPickerView.setSubTitle("合理安排每日跑步里程,才会达到强身健体的目的");
			optionsPickerView.show();
			hideSoft(getCurrentFocus());
			sendUmeng(this, "Group285", "CreateActivity", "ChooseClock_0");
		}
	}

	/**
	 * Type 0 edits the start time and any other value edits the end time; both share the single
	 * pvTime picker.
	 */
	private void timeStatus(final int type) {
		// 获取当前时间
		Date startDate = new Date();
		// Three hours in milliseconds, 10,800,000.
		long lastLimitTime =3 * 60 * 60 * 1000;
		long leat = startDate.getTime()+ lastLimitTime;
		if (type == 0) {
			// The picker opens at the later of the stored time and now plus three hours, e.g. a
			// start already picked two days ahead reopens there, while an unset one (0) opens at
			// now plus three hours.
			leat = start_time > leat ? start_time : leat;
			pvTime.setTitle("请选择开始时间");
		} else {
			leat = end_time > leat ? end_time : leat;
			pvTime.setTitle("请选择结束时间");
		}
		startDate.setTime(leat);
		pvTime.setTime(startDate);
		// The listener is replaced on every opening so that the captured type decides which field
		// the pick updates.
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// This "yyyy-MM-dd HH:mm" text is what submit later passes to DateHelper for its
				// checks and conversion.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String time = sdf.format(date.getTime());
				if (type == 0) {
					start_time = date.getTime();
					mStart_tv.setText(time);
					if (act_type == 0) {
						sendUmeng(LhDetailActivity.this, "Group285",
								"CreateActivity", "chooseStartTime_0");
					} else {
						sendUmeng(LhDetailActivity.this, "Group285",
								"CreateActivity", "chooseStartTime_1");
					}
				} else {
					end_time = date.getTime();
					mEnd_tv.setText(time);
					if (act_type == 0) {
						sendUmeng(LhDetailActivity.this, "Group285",
								"CreateActivity", "chooseEndTime_0");
					} else {
						sendUmeng(LhDetailActivity.this, "Group285",
								"CreateActivity", "chooseEndTime_1");
					}
				}
			}
		});
		pvTime.show();
		hideSoft(getCurrentFocus());
	}

	/**
	 * Status 0 resets the fee to free, clears it and makes it non-focusable; any other status
	 * makes it editable, focuses it and shows the keyboard.
	 */
	private void payStatus(int status) {
		if (status == 0) {
			sendUmeng(this, "GroupRoom", "ActivityCreat", "CheckedTFree");
			pay_tv.setTextColor(Color.parseColor("#4F4F4F"));
			pay_ed.setHint("0");
			pay_ed.setText("");
			pay_ed.setTextColor(Color.parseColor("#4F4F4F"));
			dw_tv.setTextColor(Color.parseColor("#4F4F4F"));
			pay_ed.setFocusable(false);
			pay_ed.setFocusableInTouchMode(false);
			pay_ed.requestFocus();
			hideSoft(pay_ed);
		} else {
			sendUmeng(this, "GroupRoom", "ActivityCreat", "EnterPay");
			pay_tv.setTextColor(Color.parseColor("#3BB7D9"));
			pay_ed.setHint("--");
			pay_ed.setTextColor(Color.parseColor("#3BB7D9"));
			dw_tv.setTextColor(Color.parseColor("#3BB7D9"));
			pay_ed.setFocusable(true);
			pay_ed.setFocusableInTouchMode(true);
			pay_ed.requestFocus();
			pay_ed.setSelection(pay_ed.length());
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Status 0 opens the visibility dialog; any other status toggles the public switch between tag
	 * 1 and 0 and swaps its icon.
	 */
	private void authStatus(int status) {
		if (status == 0) {
			authDialog();
		} else {
			if ((Integer) mSwitch_iv.getTag() == 1) {
				mSwitch_iv.setBackgroundResource(R.drawable.set_btn_switchoff);
				mSwitch_iv.setTag(0);
				if (act_type == 0) {
					sendUmeng(this, "Group285", "CreateActivity",
							"ClosedRecommend_0");
				} else {
					sendUmeng(this, "Group285", "CreateActivity",
							"ClosedRecommend_1");
				}
			} else {
				sendUmeng(this, "GroupRoom", "ActivityCreat",
						"ActivityHallDisplay");
				mSwitch_iv.setBackgroundResource(R.drawable.set_btn_switchon);
				mSwitch_iv.setTag(1);
				if (act_type == 0) {
					sendUmeng(this, "Group285", "CreateActivity",
							"OpenRecommend_0");
				} else {
					sendUmeng(this, "Group285", "CreateActivity",
							"OpenRecommend_1");
				}
			}
		}
	}

	private void submit() {
		// Registered before the request so the response reaches this screen's showView or
		// errorMsg.
		mController.setDataLoadingListener(this);
		String aName = mAct_ed.getText().toString();
		String aStart = mStart_tv.getText().toString();
		String aEnd = mEnd_tv.getText().toString();
		String addressName = mAddress_tv.getText().toString();
		String pay = "";
		// An empty fee, or the literal text "--", is sent as "0".
		if (HuRunUtils.isEmpty(pay_ed.getText().toString())) {
			pay = "0";
		} else {
			pay = pay_ed.getText().toString();
		}
		pay = pay.equals("--") ? "0" : pay;
		int isOut = mCurrentauthItem;
		String desc = mDesc_tv.getText().toString();
		int isPublic = (Integer) mSwitch_iv.getTag();
		String days = "0";
		String targetAmount = "";
		// In distance mode the typed km is sent. In daily mode the wheel's km value is sent
		// instead, e.g. index 2 gives "3", and the day count defaults to "1" when empty.
		if (isTarget == 1) {
			targetAmount = mTarget_ed.getText().toString();
		} else if (isTarget == 2) {
			targetAmount = String.valueOf(mCurrItem + 1);
			days = HuRunUtils.isEmpty(mCar_ed.getText().toString()) ? "1" : mCar_ed
					.getText().toString();
		}
		// Checks run in order and the first failure shows a toast and returns before isSubimt is
		// set, so the user can fix it and tap publish again.
		if (HuRunUtils.isEmpty(aName.replaceAll(" ", ""))) {
			showToast("活动主题不能为空");
			return;
		}
		if (HuRunUtils.isEmpty(aStart)) {
			showToast("开始时间不能为空");
			return;
		}
		if (HuRunUtils.isEmpty(aEnd)) {
			showToast("结束时间不能为空");
			return;
		}
		// The address is required only for kind 1.
		if (HuRunUtils.isEmpty(addressName) && act_type == 1) { // 乐活不能为空
			showToast("地点不能为空");
			return;
		}
		if(isTarget == 2){//如果选择"每日"
			if(act_type==0){
				if (HuRunUtils.isEmpty(mCurrItem)) {
					showToast("每日完成不能为空");
					return;
				}
				//总打卡到天数 选中"每日"是必填项
				if(HuRunUtils.isEmpty(days)){
					showToast("打卡天数不能为空");
					return;
				}
			}
		}else if(isTarget ==1){//如果选择"累计"
			if(act_type==0&&HuRunUtils.isEmpty(targetAmount)){
				showToast("目标里程不能为空");
				return;
			}
		}else if (isTarget == 0 && act_type == 0) { //以上两个没选 ,且是创建比赛
			showToast("目标里程或打卡天数不能为空");
			return;
		}
		if (HuRunUtils.isEmpty(desc)) {
			showToast("活动说明不能为空");
			return;
		}else{
			// The date checks are only reached once a description is present, because the empty
			// case has already returned.
			try {
				if (!DateHelper.isCheckStratTime(aStart)) {
					showToast("开始时间必须在两小时后");
					return;
				}
				if (!DateHelper.isStartTimeInYear(aStart)) {
					showToast("活动开始时间不能一年后");
					return;
				}
				if(DateHelper.days2Between(aStart, aEnd)<0){
					showToast("结束时间不能小于开始时间");
					return;
				}
				// For kind 0 in daily mode the check-in days may not exceed the period, e.g. a
				// 10-day period rejects "12".
				if (isTarget == 2&&act_type==0&& Integer.parseInt(days) >DateHelper.daysBetween(aStart,
						aEnd) ) {
					showToast("活动时间不能小于打卡天数");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Set only after validation passes; it blocks repeat taps until showView or errorMsg
		// clears it.
		isSubimt = true;
		// Kind 1 is sent as type 0. Kind 0 is sent as 1 for distance or 2 for daily, and
		// validation has already rejected kind 0 without a target.
		int type = 0;
		if (act_type == 1)
			type = 0;
		else if (act_type == 0) {
			if (isTarget == 1)
				type = 1;
			else if (isTarget == 2)
				type = 2;
		}
		File mfile = null;
		// 保存剪切好的图片
		if (mCurrentBitmapItem != 0) {
			String bitmap_adress = HuRunUtils.savePic(LhDetailActivity.this,
					hbBitmaps.get(mCurrentBitmapItem), "act_hb");
			mfile = new File(bitmap_adress);
		}
		String aStart_time = "" ,  aEnd_time="";
		// DateHelper.getMis converts both display times to numbers, which are sent as strings.
		try {
			aStart_time  = String.valueOf(DateHelper.getMis(aStart)) ;
			aEnd_time  = String.valueOf(DateHelper.getMis(aEnd));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// days is "0" unless daily mode set it, and targetAmount is empty when no target mode was
		// chosen.
		mController.createActivity(aName, gid, aStart_time, aEnd_time,
				type, addressName, city, latlng[0], latlng[1], address, pay,
				isOut, desc, mfile, isPublic, Integer.parseInt(days),
				String.valueOf(targetAmount));
	}

	/**
	 * Views are matched by identity. The address and description screens return through
	 * onActivityResult with request codes 2 and 1.
	 */
	@Override
	public void onClick(View v) {
		if (v == mAdress_layout) {
			Intent intent = new Intent();
			intent.setClass(LhDetailActivity.this, PoiActivity.class);
			this.startActivityForResult(intent, 2);
		} else if (v == mOk_btn) { // 发布
			// Ignored while a request is in flight, which prevents duplicate creation.
			if (!isSubimt) {
				if (act_type == 0) {
					sendUmeng(this, "Group285", "CreateActivity", "tapPublish_0");
				} else {
					sendUmeng(this, "Group285", "CreateActivity", "tapPublish_1");
				}
				submit();
			}
		} else if (v == mGo_home) {
			if (act_type == 0) {
				sendUmeng(this, "Group285", "CreateActivity", "tapBack_0");
			} else {
				sendUmeng(this, "Group285", "CreateActivity", "tapBack_1");
			}
			finish();
		} else if (v == target_layout) {
			rankStatus(0);
		} else if (v == car_layout) {
			rankStatus(1);
		} else if (v == mStart_layout) {
			timeStatus(0);
		} else if (v == mEnd_layout) {
			timeStatus(1);
		} else if (v == pay_layout) {
			payStatus(1);
		} else if (v == mSwitch_iv) {
			authStatus(1);
		} else if (v == mAuth_layout) {
			authStatus(0);
		} else if (v == mDesc_layout) {
			// 活动描述
			sendUmeng(this, "GroupRoom", "ActivityCreat", "tapActivityMatter");
			Intent intent = new Intent();
			intent.putExtra("desc", mDesc_tv.getText().toString());
			intent.setClass(LhDetailActivity.this, ActDescActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Choosing "群内成员" (index 0) shows the public switch. Choosing "任何人" hides it and forces it on
	 * with tag 1, so such an activity is always sent as public.
	 */
	public void authDialog() {
		String listItems[] = { "群内成员", "任何人" };
		new AlertDialog.Builder(this).setItems(listItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCurrentauthItem = which;
						if (which == 0) {
							if (act_type == 0) {
								sendUmeng(LhDetailActivity.this, "Group285",
										"CreateActivity", "ChooseInside_0");
							} else {
								sendUmeng(LhDetailActivity.this, "Group285",
										"CreateActivity", "ChooseInside_1");
							}
							mAuth_tv.setText("群内成员");
							mSwitch_layout.setVisibility(View.VISIBLE);
						} else {
							if (act_type == 0) {
								sendUmeng(LhDetailActivity.this, "Group285",
										"CreateActivity", "ChooseEveryone_0");
							} else {
								sendUmeng(LhDetailActivity.this, "Group285",
										"CreateActivity", "ChooseEveryone_1");
							}
							mAuth_tv.setText("任何人");
							mSwitch_layout.setVisibility(View.GONE);
							mSwitch_iv
									.setBackgroundResource(R.drawable.set_btn_switchon);
							mSwitch_iv.setTag(1);
						}
					}
				}).create().show();
	}

	/**
	 * 加载背景页
	 */
	private void loadView(Bitmap temp, boolean isBef, int position) {
		// Each tile fills its parent, with only a left margin taken from the photo margin
		// dimension.
		LinearLayout.LayoutParams mItemParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		mItemParams.setMargins(getResources().getDimensionPixelSize(
				R.dimen.runfinish_photo_margin_left), 0, 0, 0);

		ActHbItem item = new ActHbItem(this);
		item.setmImageBitmap(temp);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (act_type == 0) {
					sendUmeng(LhDetailActivity.this, "Group285",
							"CreateActivity", "ChooseSystemPic_0");
				} else {
					sendUmeng(LhDetailActivity.this, "Group285",
							"CreateActivity", "ChooseSystemPic_1");
				}
				// Tapping child 0, the add tile, opens the photo chooser and returns without
				// changing the selection. Otherwise the loop records the tapped index in
				// mCurrentBitmapItem, clears every press state, and then presses the tapped tile.
				for (int i = 0; i < pic_wall_layout.getChildCount(); i++) {
					if (i == 0
							&& ((ActHbItem) pic_wall_layout.getChildAt(i)) == v) {
						camera();
						return;
					}
					sendUmeng(LhDetailActivity.this, "GroupRoom",
							"ActivityCreat", "TapAddCover");
					if (((ActHbItem) pic_wall_layout.getChildAt(i)) == v) {
						mCurrentBitmapItem = i;
					}
					((ActHbItem) pic_wall_layout.getChildAt(i)).setPress(false);
				}
				((ActHbItem) v).setPress(true);
			}

		});
		item.setLayoutParams(mItemParams);
		// Initial tiles are appended in order, and the tile at position 1 (the first template) is
		// preselected.
		if (!isBef) {
			if (position == 1) {// 默认选择第2张图片
				item.setPress(true);
				mCurrentBitmapItem = position;
				sendUmeng(LhDetailActivity.this, "GroupRoom", "ActivityCreat",
						"CovertemplateChecked_" + position);
			}
			pic_wall_layout.addView(item);
		} else {
			// A size of 4 means no custom photo exists yet, so the photo is inserted at index 1
			// and the templates shift right. Otherwise the earlier custom photo at index 1 is
			// replaced. Both branches update the view and hbBitmaps together so their indices keep
			// matching.
			if (hbBitmaps.size() == 4) {
				pic_wall_layout.addView(item, 1);
				hbBitmaps.add(1, temp);
				for (int i = 0; i < pic_wall_layout.getChildCount(); i++) {
					((ActHbItem) pic_wall_layout.getChildAt(i)).setPress(false);
				}
				item.setPress(true);
				mCurrentBitmapItem = 1;
			} else {
				pic_wall_layout.removeViewAt(1);
				pic_wall_layout.addView(item, 1);
				hbBitmaps.remove(1);
				hbBitmaps.add(1, temp);
				for (int i = 0; i < pic_wall_layout.getChildCount(); i++) {
					((ActHbItem) pic_wall_layout.getChildAt(i)).setPress(false);
				}
				item.setPress(true);
				mCurrentBitmapItem = 1;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Cancelling the description editor keeps the old text.
			if (resultCode == RESULT_OK) {
				// The description screen returns its text under "desc"; the local name aside, this
				// is the description, not an address.
				String rsAddress = data.getStringExtra("desc");
				mDesc_tv.setText(rsAddress);
				mDesc_tv.setFocusable(true);
				mDesc_tv.requestFocus();
				if (HuRunUtils.isNotEmpty(rsAddress)) {
					if (act_type == 0) {
						sendUmeng(this, "Group285", "CreateActivity",
								"EnterDetails_0");
					} else {
						sendUmeng(this, "Group285", "CreateActivity",
								"EnterDetails_1");
					}
				}
			}
		} else if (requestCode == 2) { // 选择地点
			if (resultCode == RESULT_OK) {
				sendUmeng(this, "GroupRoom", "ActivityCreat",
						"TapAddAddress");
				// The address picker returns a display name, a city, a two-element latlng array
				// and an address description, and submit sends all of them.
				String rsAdress = data.getStringExtra("address");
				mAddress_tv.setText(rsAdress);
				city = data.getStringExtra("city");
				latlng = data.getStringArrayExtra("latlng");
				address = data.getStringExtra("address_desc");
				if (act_type == 0) {
					sendUmeng(this, "Group285", "CreateActivity",
							"tabAddress_0");
				} else {
					sendUmeng(this, "Group285", "CreateActivity",
							"tabAddress_1");
				}
			}
		} else if (requestCode == PHOTO_REQUEST_FILE) {
			// data is null when the album pick is cancelled, in which case nothing happens.
			if (data != null) {
				ConverSion(data.getData());
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			// Reads the file that the capture intent wrote to, since camera() only requests that
			// output when hasSdcard is true.
			if (HupuPhoto.hasSdcard()) {
				ConverSion(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
			} else {
				Toast.makeText(HuPuApp.getAppInstance(), "未找到存储卡", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
			try {
				// Decodes the crop output written to file by ConverSion, then inserts it as the
				// custom cover at slot 1.
				Bitmap photo = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (act_type == 0) {
					sendUmeng(this, "Group285", "CreateActivity",
							"tapCameraPic_0");
				} else {
					sendUmeng(this, "Group285", "CreateActivity",
							"tapCameraPic_1");
				}
				loadView(photo, true, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 1000) {
			setResult(100);
			finish();
		}
	}

	/**
	 * Starts the system crop action with a 1:1 aspect and 180×180 JPEG output. With return-data
	 * false the image is written to file instead of coming back in the intent, and the result
	 * returns as PHOTO_REQUEST_CUT.
	 */
	private void ConverSion(Uri uri) {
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
		file = new File(Environment.getExternalStorageDirectory(),
				LhDetailActivity.PHOTO_FILE_NAME);
		uri = Uri.fromFile(file);
		intent.putExtra("output", uri);
		startActivityForResult(intent, LhDetailActivity.PHOTO_REQUEST_CUT);
	}

	public void camera() {
		// Item 0 is the album and item 1 is the camera, matching the which checks below.
		String listItems[] = { getString(R.string.album),
				getString(R.string.camera) };
		new AlertDialog.Builder(this).setItems(listItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 1) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The output location is passed only when storage is present;
							// onActivityResult reads the same path back.
							if (HupuPhoto.hasSdcard()) {
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												PHOTO_FILE_NAME)));
							}
							startActivityForResult(intent,
									LhDetailActivity.PHOTO_REQUEST_CAMERA);
							sendUmeng(LhDetailActivity.this, "GroupRoom",
									"ActivityCreat", "TapAddCoverCamera");
						} else {
							Intent intent1 = new Intent(Intent.ACTION_PICK);
							intent1.setType("image/*");
							startActivityForResult(intent1,
									LhDetailActivity.PHOTO_REQUEST_FILE);
							sendUmeng(LhDetailActivity.this, "GroupRoom",
									"ActivityCreat", "TapAddCoverPhotos");
						}
					}
				}).create().show();
	}

	/**
	 * 筛选项监听
	 */
	@Override
	public void onOptionsSelect(int options1, int option2, int options3) {
		// The confirmed wheels are stored, e.g. index 2 gives the label "每日完成3km即打卡+1天". The day
		// count is index+1, so index 6 fills "7".
		mCurrItem = options1;
		mDistanceIndex = option2;
		mCar_day.setText("每日完成" + dislist.get(mCurrItem) + "即打卡+1天");
		mCar_ed.setText(""+(mDistanceIndex+1));   //总天数等于选中天数+1
	}

	/**
	 * Called while a wheel scrolls; wheel 0 is distance and wheel 1 is days, and the title is
	 * refreshed live.
	 */
	@Override
	public void onItemSelect(int wheelType, int item) {
		switch (wheelType) {
		case 0:
			mCurrItem = item;
			break;
		case 1:
			mDistanceIndex = item;
			break;
		default:
			break;
		}
		setPickerViewTitle(optionsPickerView);
	}

	/**
	 * Bands by distance index: 0–1 (1–2km) low, 2–9 (3–10km) moderate, 10–29 (11–30km) high, and
	 * 30–49 the top label. For example index 4 with day index 6 gives "每日5km打卡7天(运动适中)". The
	 * parameter is the same picker as the field.
	 */
	private void setPickerViewTitle(IndependentOptionsPickerView optionsPickerView) {
		// 每日完成3km至10km为运动适中
		if (mCurrItem >= 2 && mCurrItem <= 9) {
			runDistance = "每日" + dislist.get(mCurrItem) + "打卡"
					+ daylist.get(mDistanceIndex) + "(运动适中)";
		} else if (mCurrItem < 2) {
			runDistance = "每日" + dislist.get(mCurrItem) + "打卡"
					+ daylist.get(mDistanceIndex) + "(低强度)";
		} else if (mCurrItem > 9 && mCurrItem <= 29) {
			runDistance = "每日" + dislist.get(mCurrItem) + "打卡"
					+ daylist.get(mDistanceIndex) + "(高强度)";
		} else {
			runDistance = "每日" + dislist.get(mCurrItem) + "打卡"
					+ daylist.get(mDistanceIndex) + "(运动火爆)";
		}
		optionsPickerView.setTitle(runDistance);
	}

	/**
	 * Only an ActivityResponse is handled. It opens the new activity's detail screen with the
	 * group id, the new aid, the popup message, iscreate true and this screen's "groupname" extra.
	 * Request code 1000 makes its return finish this screen.
	 */
	@Override
	public void showView(int flag, int requestCode,
			BaseJoggersResponse response) {
		if (response instanceof ActivityResponse) {
			isSubimt = false;
			aid = ((ActivityResponse) response).getAid();
			Intent intent = new Intent();
			intent.putExtra("gid", gid);
			intent.putExtra("act_id", aid);
			intent.putExtra("create_msg",
					((ActivityResponse) response).getActPopupMsg());
			intent.putExtra("iscreate", true);
			String groupName = getIntent().getStringExtra("groupname");
			intent.putExtra("groupname", groupName);
			intent.setClass(LhDetailActivity.this, GroupActDetailActivity.class);
			startActivityForResult(intent, 1000);
		}
	}

	/**
	 * Clears the guard so publishing can be retried, and shows the server's text only when there
	 * is some.
	 */
	@Override
	public void errorMsg(int flag, int nettype, Throwable throwable,
			String responseString, int requestCode) {
		isSubimt = false;
		if (HuRunUtils.isNotEmpty(responseString)) {
			showToast(responseString);
		}
	}

	/**
	 * The remaining interface callbacks do nothing, and getActivatedState always reports false.
	 */
	@Override
	public void onSuccess(int flag, int requestCode,
			BaseJoggersResponse response, String... param) {
	}

	@Override
	public void setActivatedState(boolean activate) {
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

}
