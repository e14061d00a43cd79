/*
 * Lets the user type a target weight, checks it on every edit and, on save, sends it to the server
 * through WeightApi. The text watcher sets isCanSave and switches between error_label and
 * tip_label, and onClick only calls setUpWeightTarget while that flag is true. A successful
 * response stores the target in shared preferences under "weight_target", returns it to the caller
 * as the "target" extra with RESULT_OK and closes the screen. A failed response only shows a toast
 * and leaves the screen open.
 */
package com.welrozo.joggers.weightscale.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.weight.api.WeightApi;

import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.SuccessEntity;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.ui.viewmodel.SuccessResultModel;
import com.jalrabex.utils.MySharedPreferencesMgr;

public class SetWeightTargetActivity
	extends JalraBexActivity
	implements View.OnClickListener
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
	}

	ImageView iv_goback;

	TextView layout_title_text;

	TextView tv_save;

	String target;

	EditText personal_edit;
	
	TextView error_label;
	
	TextView tip_label;

	private void initView()
	{
		setContentView(R.layout.activity_ws_targetset);
		
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		
		tv_save = (TextView) findViewById(R.id.tv_save);
		
		personal_edit = (EditText) findViewById(R.id.personal_edit);
		
		error_label = (TextView) findViewById(R.id.error_label);
		// The error label starts hidden, so an empty field shows only the tip until the user
		// types.
		error_label.setVisibility(View.GONE);
		
		tip_label = (TextView) findViewById(R.id.tip_label);


		iv_goback.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		personal_edit.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Written by the text watcher after each edit and read by the save click; it stays false until
	 * a valid value has been typed.
	 */
	boolean isCanSave = false;
	
	private TextWatcher mTextWatcher = new TextWatcher()
	{
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		public void afterTextChanged(Editable e)
		{
			double weightvalue = -1;
			try
			{
				
				String weight = e.toString();
				
				// Clearing the field is not treated as an error: the tip comes back but saving
				// stays disabled.
				if(weight==null || "".equals(weight)){
					error_label.setVisibility(View.GONE);
					tip_label.setVisibility(View.VISIBLE);
					isCanSave = false;
					return ;
				}
				
				// Text that is not a number, such as "abc", throws NumberFormatException here and
				// goes to the catch block, which shows the error label.
				weightvalue = Double.parseDouble(weight);

				// Assumed valid here, then the checks below withdraw it: "0.5" parses but starts
				// with "0" and is rejected, and "121" fails the upper bound.
				isCanSave = true;
				
				// a valid target is positive, has no leading zero and is at most 120
				if (weightvalue <= 0 || weight.startsWith("0"))
				{
					isCanSave = false;

				}
				else
				{
					if (weightvalue > 120)
					{
						
						isCanSave = false;
					}
				}

				if(!isCanSave){
					error_label.setVisibility(View.VISIBLE);
					tip_label.setVisibility(View.GONE);
				}else{
					error_label.setVisibility(View.GONE);
					tip_label.setVisibility(View.VISIBLE);
				}
			}
			catch (Exception e1)
			{
				AppLog.error("error", e1.toString());
				isCanSave = false;
				error_label.setVisibility(View.VISIBLE);
				tip_label.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_goback:
				finish();
				break;

			case R.id.tv_save:
				// The typed string is sent as it is, not the parsed number, so "65.0" is sent and
				// stored as "65.0".
				if(isCanSave){
					target = personal_edit.getText().toString();
					setUpWeightTarget(target);
				}else{
	            	showToast("请重新输入数据");
				}
				break;
		}
	}

	HttpRequestHandle requestHandle;

	private void setUpWeightTarget(final String weight)
	{
		// Only one request is kept in flight: an earlier save that is still running is cancelled
		// before a new one starts.
		if (requestHandle != null && !requestHandle.isCancelled())
		{
			requestHandle.cancel(true);
		}
		WeightApi weightApi = new WeightApi();
		requestHandle = weightApi.setTargetWeight(weight, new DefaultHttpCallback<SuccessResultModel>()
		{

			@Override
			public void onSuccess(String responseString, SuccessResultModel responseObj, String url, boolean networkChange)
			{
				handleSuccess(responseString, responseObj, url, networkChange);
				
			}

			public void handleSuccess(String responseString, SuccessResultModel responseModel, String url, boolean networkChange)
			{
				// The base callback runs first, then loadDataComplete ends the loading state
				// before the result is checked.
				super.onSuccess(responseString, responseModel, url, networkChange);
				loadDataComplete();
				SuccessEntity successEntity = responseModel.getResult();
				if (successEntity != null && successEntity.isSuccess())
				{
					showToast("目标设置成功");
					// The target is cached locally only after the server reports success, so a
					// rejected save leaves the stored value unchanged.
					MySharedPreferencesMgr.setString("weight_target", weight);
					Intent intent = new Intent();
					intent.putExtra("target", weight);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					showToast("目标设置失败,请重试");
				}
				AppLog.info("QQ","setWeightTarget onSuccess "+responseModel.status.msg+" "+url);
			}

			@Override
			public void onFailure(Throwable error, String responseString, String url)
			{
				super.onFailure(error, responseString, url);
				showToast("目标设置失败,请重试");
				loadDataComplete();
			};

		});
	}
}
