/*
 * Runs the weight-scale screen, whose content a WeightScaleController drives through the
 * WeightManageUiBase callbacks in uiManager. BaseActivity gets the controller from
 * createController and the callbacks from createUIManager. The onCreateView callback inflates the
 * layout and binds every view through initView, and the other callbacks use those fields, so it
 * has to run first. The callbacks switch the screen between a manual-input prompt, a live scale
 * reading with a progress bar, and a result chart read from the controller's view cache. Clicks
 * are handed to controller actions, and leaving by the back arrow or the back key reports
 * RESULT_OK.
 */
package com.welrozo.joggers.weightscale.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.weight.controller.WeightScaleController;
import app.weight.view.WeightManageUiBase;

import com.welrozo.joggers.R;
import com.welrozo.joggers.weightscale.ui.view.WeightScaleProgress;
import com.welrozo.joggers.weightscale.ui.viewcache.WeightManageViewCache;
import com.jalrabex.domain.WeightScaleViewModel;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.widget.TiZiLvView;

public class UpdateWeightActivity
	extends	BaseActivity<WeightScaleController, WeightManageUiBase>
	implements View.OnClickListener
{

	@Override
	public WeightScaleController createController()
	{
		return new WeightScaleController();
	}

	@Override
	public WeightManageUiBase createUIManager()
	{
		// Returns the instance made by the field initializer below, which is assigned while the
		// activity object is constructed.
		return uiManager;
	}
	
	
	WeightManageUiBase uiManager = new WeightManageUiBase()
	{

		
		@Override
		public void showMessage(String msg, int progress)
		{
			// Progress is a percentage and is kept in the shared field so that showAdvice can go
			// on raising it; the bar takes a fraction, so 45 becomes 0.45.
			wm_weightscale_status.setText(msg);
			
			UpdateWeightActivity.this.progress = progress;
			
			wm_progress.updateProgress(UpdateWeightActivity.this.progress / 100f);
			
			// A progress of zero hides the bar instead of drawing it empty.
			if(progress == 0){
				wm_progress.setVisibility(View.GONE);
			}else{
				wm_progress.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void showInputWeightPrompt()
		{
			wm_date_text.setText(TimeUtil.getNowDateShort());
			wm_weightscale_layout.setVisibility(View.GONE);
			wm_weightscale_textlayout.setVisibility(View.GONE);
			wm_tips_text.setVisibility(View.GONE);
			wm_manual_btn.setVisibility(View.VISIBLE);

			// The indicator gets -1f here and in showAutoWeightInput, where no reading is shown,
			// while the chart and target-updated views pass the cached weight.
			wm_tzl_colorview.setData(-1f);
		}
		
		@Override
		public void showChartView()
		{
			wm_weightscale_layout.setVisibility(View.VISIBLE);
			wm_weightscale_textlayout.setVisibility(View.VISIBLE);
			wm_manual_btn.setVisibility(View.GONE);
			// Every figure comes from the controller's view cache, so the controller must fill its
			// viewModel, title and weight before it calls this.
			WeightScaleViewModel WeightScaleViewModel = getViewCache().viewModel;
			wm_date_text.setText(WeightScaleViewModel.date);
			wm_curweight_text.setText(getViewCache().title);
			wm_tzl_colorview.setData(getViewCache().weight);
			wm_fat_text.setText(WeightScaleViewModel.tizlv);
			wm_jiroulv_text.setText(WeightScaleViewModel.jiroulv);
			wm_water_text.setText(WeightScaleViewModel.shuifen);
			wm_base_text.setText(WeightScaleViewModel.base);
		}
		
		@Override
		public void showAdvice(String text)
		{
			// Each advice message moves the bar forward by 2 only while it is below 90: 86 goes to
			// 88, then 90, and stays there, while a start of 89 ends at 91.
			if(progress < 90 )
				progress += 2;
			wm_progress.setVisibility(View.VISIBLE);
			wm_progress.updateProgress(progress/100f);
			
			wm_curweight_text.setText(text);
		}

		@Override
		public void onDestoryView()
		{
		}
		
		@Override
		public void showTargetUpdated()
		{
			wm_date_text.setText(TimeUtil.getNowDateShort());
			wm_weightscale_layout.setVisibility(View.GONE);
			wm_weightscale_textlayout.setVisibility(View.GONE);
			wm_manual_btn.setVisibility(View.VISIBLE);
			wm_curweight_text.setText(getViewCache().title);
			wm_tzl_colorview.setData(getViewCache().weight);
		}

		@Override
		public void showAutoWeightInput()
		{
			wm_date_text.setText(TimeUtil.getNowDateShort());
			wm_weightscale_layout.setVisibility(View.VISIBLE);
			wm_weightscale_textlayout.setVisibility(View.VISIBLE);
			wm_tips_text.setVisibility(View.GONE);
			wm_manual_btn.setVisibility(View.GONE);
			wm_tzl_colorview.setData(-1f);
			// Dashes replace any values left over from an earlier reading.
			wm_fat_text.setText("--");
			wm_jiroulv_text.setText("--");
			wm_water_text.setText("--");
			wm_base_text.setText("--");
		}

		@Override
		public View onCreateView(LayoutInflater paramLayoutInflater,
				View paramViewGroup, Bundle bundle)
		{
			// Inflated without a parent and then set as the content view, so initView looks up its
			// views in this returned view.
			View dataView = paramLayoutInflater.inflate(R.layout.activity_ws_updateweight, null,false);
			setContentView(dataView);
			initView(dataView);
			return dataView;
		}

	};

	/**
	 * Set by showMessage and raised by showAdvice; it holds a percentage.
	 */
	private int progress = 0;

	LinearLayout wm_weightscale_layout;

	ImageView iv_goback;

	TextView tv_save;

	ImageView wm_bmi_image;

	LinearLayout ws_fat_info;

	Button wm_manual_btn;
	
	TextView wm_tips_text;
	
	TextView wm_date_text;

	TextView wm_curweight_text;

	TextView wm_fat_text;

	TextView wm_jiroulv_text;

	TextView wm_water_text;

	TextView wm_base_text;
	
	TextView wm_weightscale_text;
	
	TextView wm_weightscale_status;

	TextView wm_tzl_bmi_text;

	TextView wm_kg_text;

	LinearLayout wm_weightscale_textlayout;

	WeightScaleProgress wm_progress;

	TiZiLvView wm_tzl_colorview;

	/**
	 * Goes through the controller, so it works only once the controller from createController is
	 * in place.
	 */
	public WeightManageViewCache getViewCache()
	{
		return getController().getViewCache();
	}

	private void initView(View v)
	{
		
		wm_weightscale_layout = (LinearLayout) v.findViewById(R.id.wm_weightscale_layout);
		
		iv_goback = (ImageView) v.findViewById(R.id.iv_goback);
		
		tv_save = (TextView) v.findViewById(R.id.tv_save);
		
		wm_bmi_image = (ImageView) v.findViewById(R.id.wm_bmi_image);
		
		ws_fat_info = (LinearLayout) v.findViewById(R.id.ws_fat_info);
		
		wm_manual_btn = (Button) v.findViewById(R.id.wm_manual_btn);
		
		wm_tips_text =  (TextView) v.findViewById(R.id.wm_tips_text);
		
		wm_date_text =(TextView) v.findViewById(R.id.wm_date_text);

		
		wm_curweight_text =(TextView) v.findViewById(R.id.wm_curweight_text);

		
		wm_fat_text =(TextView) v.findViewById(R.id.wm_fat_text);

		
		wm_jiroulv_text =(TextView) v.findViewById(R.id.wm_jiroulv_text);

		
		wm_water_text =(TextView) v.findViewById(R.id.wm_water_text);

		
		wm_base_text =(TextView) v.findViewById(R.id.wm_base_text);
		
		wm_weightscale_text = (TextView) v.findViewById(R.id.wm_weightscale_text);

		wm_weightscale_status = (TextView) v.findViewById(R.id.wm_weightscale_status);

		wm_tzl_bmi_text = (TextView) v.findViewById(R.id.wm_tzl_bmi_text);
		
		wm_kg_text = (TextView) v.findViewById(R.id.wm_kg_text);
		
		wm_weightscale_textlayout = (LinearLayout) v.findViewById(R.id.wm_weightscale_textlayout);
		
		wm_progress = (WeightScaleProgress)v.findViewById(R.id.wm_weightscale_progress);
		
		wm_tzl_colorview = (TiZiLvView) v.findViewById(R.id.wm_tzl_colorview);
		

		iv_goback.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		wm_manual_btn.setOnClickListener(this);
		wm_bmi_image.setOnClickListener(this);
		ws_fat_info.setOnClickListener(this);
		
        // One font is loaded from the assets once and applied to every numeric and status label.
        Typeface typeFace =Typeface.createFromAsset(getAssets(),"fonts/Helvetica Condensed Bold.ttf");
        wm_weightscale_text.setTypeface(typeFace);
        wm_weightscale_status.setTypeface(typeFace);
        wm_curweight_text.setTypeface(typeFace);
        wm_fat_text.setTypeface(typeFace);
        wm_jiroulv_text.setTypeface(typeFace);
        wm_water_text.setTypeface(typeFace);
        wm_base_text.setTypeface(typeFace);
        wm_tzl_bmi_text.setTypeface(typeFace);
        wm_kg_text.setTypeface(typeFace);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_goback:
				// Sets RESULT_OK with no intent data; onBackPressed does the same.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.tv_save:
				// The save button does not save here; it asks the controller to choose the data
				// source.
				controller.chooseDataSource();
				break;
			
			case R.id.wm_bmi_image:
				controller.openHelpPage();
				break;
			
			case R.id.ws_fat_info:
				controller.openFaqPage();
				break;

			case R.id.wm_tips_text:
				controller.openCareer();
				break;
			
			case R.id.wm_manual_btn:
				controller.openManualWeigh();
				break;
		}
	}
	
	@Override
	public void onBackPressed()
		{
			// the result must be set before the activity finishes
			setResult(RESULT_OK);
			super.onBackPressed();
			finish();
		}

}
