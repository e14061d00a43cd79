/*
 * Lets the user type a custom goal for the kind given by the "target_for_run" extra (1 minutes, 2
 * km, 3 kcal, default 1), and styles the card, button and unit to match. On Go, the text must be a
 * positive number, and a whole one for minutes and calories. It is saved through DBUtils unless it
 * equals one of the five presets TargetListActivity already shows. It is then returned as the
 * float "targetVal" with RESULT_OK. Invalid input shows a toast and keeps the screen open.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.DBUtils;

/**
 * 
 *手动输入目标页面
 */
public class TargetGoActivity extends JalraBexActivity{
	private Context mContext;
	Button lay_left;
	EditText edt_target;
	Button btn_go;
	RelativeLayout linlay_add;
	TextView txt_target_unit;
	
	/**
	 * Prefilled into the edit box; TargetListActivity puts no such extra, so getStringExtra yields
	 * null there.
	 */
	String target_for_run_value = "";
	/**
	 * Goal kind: 1 time, 2 distance, 3 calories. Any other value keeps the layout's styling and
	 * skips saving, but still returns the value.
	 */
	private int isFromTarget;	

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_target_go);
		this.mContext = this;		
		
		target_for_run_value = this.getIntent().getStringExtra("target_for_run_value");
		
		isFromTarget = getIntent().getIntExtra("target_for_run", 1);
		
		edt_target = (EditText)findViewById(R.id.edt_target);
		edt_target.setText(target_for_run_value);
		linlay_add = (RelativeLayout)findViewById(R.id.linlay_add);
		btn_go = (Button)findViewById(R.id.btn_go);
		txt_target_unit = (TextView)findViewById(R.id.txt_target_unit);
		lay_left = (Button) findViewById(R.id.lay_left);
		
		if (isFromTarget == 1) 
		{
			linlay_add.setBackgroundResource(R.drawable.goal_bg_time);
			btn_go.setBackgroundResource(R.drawable.goal_icon_time);
			txt_target_unit.setText("min");
			txt_target_unit.setTextColor(getResources().getColor(R.color.target_time));
			edt_target.setTextColor(getResources().getColor(R.color.target_time));
			// Minutes are whole numbers, so only digits are offered. The distance branch leaves
			// the input type as the layout sets it.
			edt_target.setInputType(InputType.TYPE_CLASS_NUMBER);
		} 
		else if (isFromTarget == 2) 
		{
			linlay_add.setBackgroundResource(R.drawable.goal_bg_range);
			btn_go.setBackgroundResource(R.drawable.goal_btn_start_range);
			txt_target_unit.setText("km");
			txt_target_unit.setTextColor(getResources().getColor(R.color.target_distance));
			edt_target.setTextColor(getResources().getColor(R.color.target_distance));
		} 
		else if (isFromTarget == 3) 
		{
			linlay_add.setBackgroundResource(R.drawable.goal_bg_calorie);
			btn_go.setBackgroundResource(R.drawable.goal_btn_start_calorie);
			txt_target_unit.setText("大卡");
			txt_target_unit.setTextColor(getResources().getColor(R.color.target_cal));
			edt_target.setTextColor(getResources().getColor(R.color.target_cal));
			edt_target.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		
		lay_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		btn_go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String input = edt_target.getText().toString();
				// Empty or blank text goes to the "please enter a goal" toast in the else branch.
				if (input != null && ((input.trim()).length()>0)) 
				{
					//判断输入是否有效，是否为0
					try {
						
						// Non-numeric text throws and is caught below; zero and negatives such as
						// "0" or "-3" stop here.
						if (Double.valueOf(input) <=0 ) 
						{
							Toast.makeText(HuPuApp.getAppInstance(), "输入目标不能为0 ", Toast.LENGTH_LONG).show();
							return;
						}
					} catch (NumberFormatException e) {
						Toast.makeText(HuPuApp.getAppInstance(), "输入格式不对", Toast.LENGTH_LONG).show();
						return;
					}
									
					
					
					if (isFromTarget == 1) 
					{ 	
						
						SchemeLog.debug("targetgoactivity", "time");
						try {
							// A decimal such as "30.5" passes the check above but throws here, so
							// time goals must be whole minutes.
							if ( Integer.parseInt(input.trim()) == 0) 
							{								
								Toast.makeText(HuPuApp.getAppInstance(), "输入目标不能为0", Toast.LENGTH_LONG).show();
								return;
							}
						} catch (NumberFormatException e) {
							Toast.makeText(HuPuApp.getAppInstance(), "输入格式不对", Toast.LENGTH_LONG).show();
							return;
						}
						insertTime(input);
					} 
					else if (isFromTarget == 2) 
					{
						SchemeLog.debug("targetgoactivity", "distance");
						insertDistance(input);
					} 
					else if (isFromTarget == 3) 
					{
						SchemeLog.debug("targetgoactivity", "cal");
						try {
							// insertCal parses with Integer.parseInt, so a non-preset decimal like
							// "150.5" throws here before anything is saved.
							insertCal(input);
						} catch (NumberFormatException e) {
							Toast.makeText(HuPuApp.getAppInstance(), "输入格式不对", Toast.LENGTH_LONG).show();
							return;
						}
					}
					
					
					
					Intent mIntent = new Intent();
					// Only the value is returned, e.g. "45" gives 45.0f;
					// TargetListActivity.onActivityResult adds "targetKey" before passing it on.
					mIntent.putExtra("targetVal", Float.valueOf(input));
					TargetGoActivity.this.setResult(RESULT_OK, mIntent);
					TargetGoActivity.this.finish();
				} 
				else 
				{	
					Toast.makeText(HuPuApp.getAppInstance(), "请输入目标", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	
	
	/**
	 * 向时间目标数据库中存新数据
	 * @param time
	 */
	public void insertTime(String time) 
	{
		// Texts equal to the list screen's fixed time values are not stored, so only new custom
		// goals reach the database. The match is on exact text, so "045" is stored as 45.
		if (!time.equals("20") && !time.equals("30") && !time.equals("45") && !time.equals("60") && !time.equals("90")) 
		{
			int time_add = Integer.parseInt(time);
			DBUtils.getInstance(this).saveTime(0, time_add);		
		}
	}
	
	/**
	 * 向距离目标数据库中存新数据
	 * @param dis
	 */
	public void insertDistance(String dis)
	{
		// The same preset filter applies to distance; "10.50" is not equal to "10.5", so it is
		// saved as 10.5.
		if (!dis.equals("2") && !dis.equals("5") && !dis.equals("10.5") && !dis.equals("21.1") && !dis.equals("42.2")) 		
		{
			float dis_add = Float.parseFloat(dis);
			DBUtils.getInstance(this).saveDistace(0, dis_add);
		}

	}
	
	/**
	 * 向卡路里目标数据库中存新数据
	 * @param cal
	 */
	public void insertCal(String cal) 
	{
		// Calorie presets are skipped the same way; other text must parse as an int or the
		// caller's catch reports it.
		if (!cal.equals("210") && !cal.equals("500") && !cal.equals("800") && !cal.equals("1100") && !cal.equals("1500")) 
		{
			int cal_add = Integer.parseInt(cal);
			DBUtils.getInstance(this).saveCal(0, cal_add);
		}
		
	}	
	
}
