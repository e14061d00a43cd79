/*
 * A RelativeLayout label that shows a text in a given RGB colour and size, plus a second text that
 * appears only when toDays is true. Only the full constructor inflates the layout and fills the
 * views; the other two leave them empty.
 */
package com.welrozo.joggers.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.jalrabex.data.RGB;

/**
 * 按钮控件
 *
 */
public class TargetButton extends RelativeLayout {

	TextView target_btn_date,cal_explain;

	public TargetButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TargetButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TargetButton(Context context, RGB rgb, String text, float Fsize,boolean toDays,String distance) {
		super(context);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.target_button, this);
		cal_explain = (TextView) findViewById(R.id.cal_explain);
		target_btn_date = (TextView) findViewById(R.id.target_btn_date);
		// When toDays is false the explanation is GONE, so it takes no space and distance is not
		// used.
		if(toDays){
			cal_explain.setVisibility(View.VISIBLE);
			cal_explain.setText(distance);
		}else{
			cal_explain.setVisibility(View.GONE);
		}
		// Color.rgb expects each component in the range 0 to 255.
		target_btn_date.setTextColor(Color.rgb(rgb.R, rgb.G, rgb.B));
		target_btn_date.setText(text);
		// Fsize is in scaled pixels, the unit TextView.setTextSize(float) uses.
		target_btn_date.setTextSize(Fsize);

	}

}
