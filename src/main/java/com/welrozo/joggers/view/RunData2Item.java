/*
 * A FrameLayout row for the run history list. The constructor inflates the item layout and looks
 * up its views once. setData then fills those views from one record: it chooses between a coloured
 * progress ring and a plain icon, picks the icon from the upload id, and shows or hides the photo,
 * medal, mood and exception markers. It also formats the start timestamp with a today, yesterday
 * or weekday label. Taps on the icon go to the listener registered through setItemClickListener.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.utils.DateHelper;
import com.jalrabex.utils.HuRunUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 历史跑步记录列表项
 * 
 */
public class RunData2Item extends FrameLayout {

	float myPercentage = 0;

	TextView His_TotalDistance, His_TotalTime, His_TotalCalre;
	CircleProgress his_CircleProgress;
	ImageView img_circle, img_photo, img_medal, img_mood ,img_exception;
	TextView text_record_item_time;
	RelativeLayout layout_date;
	/**
	 * Receives taps on img_circle. It may stay null, and then taps do nothing.
	 */
	private ImageItemClick itemClick;

	public RunData2Item(Context context) {
		this(context, null);
	}

	public RunData2Item(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// 初始化对象
	public RunData2Item(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_runitem2, this);

		His_TotalDistance = (TextView) findViewById(R.id.Total_Distance);
		His_TotalTime = (TextView) findViewById(R.id.Total_Time);
		His_TotalCalre = (TextView) findViewById(R.id.Total_Calorie);
		his_CircleProgress = (CircleProgress) findViewById(R.id.His_Circle);
		img_circle = (ImageView) findViewById(R.id.img_circle);
		img_photo = (ImageView) findViewById(R.id.img_photo);
		img_medal = (ImageView) findViewById(R.id.img_medal);
		img_mood = (ImageView) findViewById(R.id.img_mood);
		img_exception = (ImageView) findViewById(R.id.img_exception);
		text_record_item_time = (TextView) findViewById(R.id.text_record_item_time);
		layout_date = (RelativeLayout) findViewById(R.id.layout_date);
	}

	/**
	 *
	 * @param typeface
	 * @param isDate 是否显示日期
	 * @param distance
	 * @param Time
	 * @param calories
	 * @param percentage
	 * @param color
	 * @param isPhotoExists 是否有照片
	 * @param long_start_time （时间戳）
	 * @param cm_info3 心情描述
	 * @param skin_medal_image 勋章信息
	 * @param uploadId 上传id
	 * @param exception 是否异常 非0:异常
	 */
	public void setData(Typeface typeface, Boolean isDate, String distance,
			String Time, int calories, int percentage, String color,
			boolean isPhotoExists, String long_start_time, String cm_info3, final String[] skin_medal_image, final String uploadId, int exception, final int row, final int column, final View view) {

		// INVISIBLE, unlike GONE, keeps the date header's space in the layout.
		if (isDate) {
			layout_date.setVisibility(VISIBLE);
		} else {
			layout_date.setVisibility(INVISIBLE);
		}

		// The tap is forwarded only when HuRunUtils.isNotEmpty reports uploadId empty, or when it
		// parses to a negative number. These are the same cases that show the upload icon below.
		// For example "-5" forwards the tap and "12" does not.
		img_circle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(HuRunUtils.isNotEmpty(uploadId)){
					if(Long.parseLong(uploadId) < 0){
						if(itemClick!=null)
							itemClick.itemClick(row, column, view);
					}
				}else{
					if(itemClick!=null)
						itemClick.itemClick(row, column, view);
				}
			}
		});

		His_TotalDistance.setTypeface(typeface);
		His_TotalTime.setTypeface(typeface);
		His_TotalCalre.setTypeface(typeface);

		myPercentage = percentage;

		His_TotalDistance.setText(distance);

		// Time must be a whole number of seconds as a decimal string, which sedToTime then
		// formats. A null or non-numeric value throws NumberFormatException.
		long t_seconds = Long.parseLong(Time);

		His_TotalTime.setText(HuRunUtils.sedToTime(Long.valueOf(t_seconds)));

		His_TotalCalre.setText(calories + "");

		// A colour that is non-empty after trimming, and is not the literal text "null", shows the
		// progress ring in that colour; otherwise the plain icon shows. Either way the ring
		// receives the percentage.
		if(color != null && color.trim().length() > 0 && !color.equals("null")){
			img_circle.setVisibility(View.GONE);
			his_CircleProgress.setVisibility(View.VISIBLE);
			his_CircleProgress.setProgress(percentage, color);
		}else{
			img_circle.setVisibility(View.VISIBLE);
			his_CircleProgress.setVisibility(View.GONE);
			his_CircleProgress.setProgress(percentage, color);
		}
		// Runs after the colour branch and can override it. A negative upload id forces the icon
		// back on with the upload drawable, even when a colour was given. A non-negative id keeps
		// the colour choice but gives the icon the no-goal background. An empty id sets the upload
		// drawable without changing visibility.
		if(HuRunUtils.isNotEmpty(uploadId) ){
			if(Long.parseLong(uploadId) < 0){
				img_circle.setVisibility(View.VISIBLE);
				his_CircleProgress.setVisibility(View.GONE);
				img_circle.setBackgroundResource(R.drawable.upload);
			}else{
				img_circle.setBackgroundResource(R.drawable.history_icon_nogoal_01);
			}
		}else{
			img_circle.setBackgroundResource(R.drawable.upload);
		}

		// Any non-zero exception value shows the marker.
		if(exception==0){
			img_exception.setVisibility(View.GONE);
		}else{
			img_exception.setVisibility(View.VISIBLE);
		}

		if (isPhotoExists) {
			img_photo.setVisibility(View.VISIBLE);
		} else {
			img_photo.setVisibility(View.GONE);
		}

		if (HuRunUtils.isNotEmpty(skin_medal_image)) {
			img_medal.setVisibility(View.VISIBLE);
		} else {
			img_medal.setVisibility(View.GONE);
		}

		if (HuRunUtils.isNotEmpty(cm_info3)) {
			img_mood.setVisibility(View.VISIBLE);
		} else {
			img_mood.setVisibility(View.GONE);
		}

		// long_start_time is in seconds, so it is multiplied by 1000 to get milliseconds for Date;
		// for example 90 becomes 90000. When it is null or blank, the time text keeps whatever it
		// held before.
		if (long_start_time != null && long_start_time.trim().length() > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 ");
			Date resultdate = new Date(Long.valueOf(long_start_time)*1000);
			String date_string = dateFormat.format(resultdate);
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");// 设置日期格式
			String time = timeFormat.format(resultdate);
			// Taking one day off the device calendar also handles month and year rollover.
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			// Date.getYear counts from 1900 and Date.getMonth from 0, hence the +1900 and +1 when
			// comparing with DateHelper. Calendar.MONTH is also 0-based, so the yesterday check
			// adds nothing.
			if(DateHelper.getYear() == resultdate.getYear() + 1900 && DateHelper.getMonth() == resultdate.getMonth() + 1 && DateHelper.getDay() == resultdate.getDate()){
				date_string += "  今天";
			}else if(yesterday.get(Calendar.YEAR) == resultdate.getYear() + 1900 && yesterday.get(Calendar.MONTH) == resultdate.getMonth() && yesterday.get(Calendar.DAY_OF_MONTH) == resultdate.getDate()){
				date_string += "  昨天";
			}else{
				// Otherwise the weekday name is appended. Date.getDay returns 0 for Sunday through
				// 6 for Saturday.
				if (resultdate.getDay() == 1) {
					date_string += "  星期一";
				} else if (resultdate.getDay() == 2) {
					date_string += "  星期二";
				} else if (resultdate.getDay() == 3) {
					date_string += "  星期三";
				} else if (resultdate.getDay() == 4) {
					date_string += "  星期四";
				} else if (resultdate.getDay() == 5) {
					date_string += "  星期五";
				} else if (resultdate.getDay() == 6) {
					date_string += "  星期六";
				} else if (resultdate.getDay() == 0) {
					date_string += "  星期日";
				}
			}
			// The final text is month and day, then the label, then HH:mm.
			date_string += time;

			text_record_item_time.setText(date_string);
		}
	}

	/**
	 * Can be called before or after setData, because the click handler reads the field at tap
	 * time.
	 */
	public void setItemClickListener(ImageItemClick itemClick){
		this.itemClick = itemClick;
	}

	/**
	 * Gets back the row, column and view that were passed to setData, so one listener can serve
	 * many items.
	 */
	public interface ImageItemClick{
		void itemClick(int rowIndex, int columnIndex, View view);
	}
}
