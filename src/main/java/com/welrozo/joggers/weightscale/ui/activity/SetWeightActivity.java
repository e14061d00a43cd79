/*
 * Lets the user type a body weight, checks it on each edit and uploads it through WeightApi. The
 * TextWatcher sets isCanSave and trims the input to one decimal place. Save reads that flag,
 * compares the value with the stored weight_manage weight and asks for confirmation when they
 * differ by more than 10%. A successful upload stores the weight in preferences and returns it to
 * the caller with RESULT_OK.
 */
package com.welrozo.joggers.weightscale.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.weight.api.WeightApi;
import com.welrozo.joggers.R;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.AppLog;
import com.jalrabex.data.SuccessEntity;
import com.jalrabex.dialog.MyDialog;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpCallback;
import com.jalrabex.model.ResultModel;
import com.jalrabex.ui.viewmodel.SuccessResultModel;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.TimeUtil;

import java.util.Locale;

/**
 * 设置体重
 */
public class SetWeightActivity extends JalraBexActivity implements View.OnClickListener 
{
	EditText personal_edit;
	/**
	 * Handle of the latest upload, so that a new save can cancel one that is still running.
	 */
	HttpRequestHandle requestHandle;
	TextView error_label;
	TextView tip_label;
	ImageView iv_goback;
	TextView tv_save;
	TextView layout_title_text;
	/**
	 * The entered weight formatted to one decimal; it is set on save and read again by the
	 * confirmation dialog.
	 */
	String target;
	/**
	 * Written only by the TextWatcher; it is false until the field holds a valid weight.
	 */
	boolean isCanSave = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView()
	{
		setContentView(R.layout.activity_ws_weightset);
		
		iv_goback=(ImageView) findViewById(R.id.iv_goback);
		layout_title_text=(TextView) findViewById(R.id.layout_title_text);
		tv_save=(TextView) findViewById(R.id.tv_save);
		
		personal_edit = (EditText) findViewById(R.id.personal_edit);
		error_label = (TextView) findViewById(R.id.error_label);
		error_label.setVisibility(View.GONE);
		tip_label = (TextView) findViewById(R.id.tip_label);

		iv_goback.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		personal_edit.addTextChangedListener(mTextWatcher);
	}
	
	/**
	 * Callers must match request code 1 in onActivityResult to read the "weight" extra.
	 */
	public static void goToSetupWeight(Activity context, String target)
	{
		Intent intent = new Intent(context, SetWeightActivity.class);
		context.startActivityForResult(intent, 1);
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// An empty field shows the tip rather than an error, but saving stays blocked.
			if (text == null || "".equals(text)) {
				error_label.setVisibility(View.GONE);
				tip_label.setVisibility(View.VISIBLE);
				isCanSave = false;
			} else {
				try {
					double num = Double.parseDouble(text);
					isCanSave = true;
					// Rejects zero, negative values and any leading zero, so "0.5" and "075" fail
					// while "75.5" passes; 120 itself is allowed, but 120.1 is not.
					if (num <= 0 || text.startsWith("0")) {
						isCanSave = false;
					}
					else if(num>120){
						isCanSave = false;
					}
					
					if (!isCanSave) {
						error_label.setVisibility(View.VISIBLE);
						tip_label.setVisibility(View.GONE);
					} else {
						error_label.setVisibility(View.GONE);
						tip_label.setVisibility(View.VISIBLE);
						int index = 0;
						// Keeps at most one digit after the decimal point. For "72.345", index is
						// 2 and 6-2-1=3 > 1, so characters from position 4 on are deleted, leaving
						// "72.3". The delete fires afterTextChanged again, and that pass makes no
						// change.
						if((index=text.indexOf("."))>0 && text.length()-index-1>1){
							index+=2;
							s.delete(index, text.length());
						}
					}

				} catch (Exception e) {
					AppLog.error("error", e.toString());
					isCanSave = false;
					error_label.setVisibility(View.VISIBLE);
					tip_label.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.iv_goback://返回
			AnalyticsManager.getInstance().sendEvent("Weigh", "ShouDong","Back");
			finish();
			break;
		case R.id.tv_save://保存
			AnalyticsManager.getInstance().sendEvent("Weigh", "ShouDong","Save");
			if (isCanSave) 
			{
				target = personal_edit.getText().toString();
				boolean isDiff=false;
				// If no managed weight is stored, the entered value is used, so the difference is
				// zero and no dialog appears.
				String diffText=MySharedPreferencesMgr.getString("weight_manage", target);
				// An empty stored value becomes 0, and the diffTarget>0 test then skips the
				// comparison.
				double diffTarget=Double.parseDouble((TextUtils.isEmpty(diffText)?"0":diffText));
				double checkTarget=Double.parseDouble(target);
				target=String.format(Locale.US, "%1$.1f", checkTarget);
				// Relative difference: with 60 stored and 67 entered, |67-60|/60 ≈ 0.117 > 0.1, so
				// the user is asked to confirm; 65 gives about 0.083 and saves directly.
				if(diffTarget>0&& Math.abs(checkTarget-diffTarget)/diffTarget>0.1){
					isDiff=true;
				}
				//和管理页面上面的体重相差在10%以上就弹窗确认
				if(isDiff)
				{
					final MyDialog dialog=new MyDialog(context, R.style.running_dialog, R.drawable.dialog_pop_01, "真的是本人体重吗?", "不是的", "是的", true);
					dialog.setListener(new MyDialog.MyDialogListener() {
						
						@Override
						public void rightButtonClick() {
							dialog.dismiss();
							// The right button confirms that the weight is the user's and uploads
							// it; the left button clears the field for a new entry.
							setUpWeightData(target);
						}
						
						@Override
						public void leftButtonClick() {
							dialog.dismiss();
							personal_edit.setText("");
						}
					});
					
					dialog.show();
				}else{
					setUpWeightData(target);
				}
			} 
			else 
			{
				showToast("请重新输入数据");
			}
			break;
			
		}
	}
	
	//同步体重数据
	private void setUpWeightData(final String target)
	{
		// Cancels an earlier upload still in flight so that only the latest save can finish the
		// activity.
		if (requestHandle != null && !requestHandle.isCancelled())
		{
			requestHandle.cancel(true);
		}
		
		WeightApi weightApi = new WeightApi();
		requestHandle = weightApi.addWeight(MySharedPreferencesMgr.getString("uid", ""), target, new DefaultHttpCallback<SuccessResultModel>()
		{
			@Override
			public void onSuccess(String responseString, SuccessResultModel model,String url, boolean networkChange)
			{
				super.onSuccess(responseString, model, url, networkChange);
				// loadDataComplete runs on both the success and the failure path, before the
				// result is checked.
				loadDataComplete();
				SuccessEntity entity = model.getResult();
				if (entity != null && entity.isSuccess()) 
				{
					showToast("体重设置成功");
					MySharedPreferencesMgr.setString("weight", target);
					// The same value is stored as weight_manage, so the next save's 10% check
					// compares against this weight.
					MySharedPreferencesMgr.setString("weight_manage", target);
					MySharedPreferencesMgr.setString("weight_savedate", TimeUtil.getNowDateShort());
					
					Intent intent=new Intent();
					intent.putExtra("weight", target);
					setResult(RESULT_OK,intent);
					finish();
				} 
				else
				{
					showToast("体重设置失败,请重试");
				}
				AppLog.info("QQ", "setWeight onSuccess " + model.status.msg+" "+responseString+" "+(entity == null ? null : entity.is_success));
			}

			@Override
			public void onFailure(Throwable error, String responseString,String url)
			{
				super.onFailure(error, responseString, url);
				showToast("体重设置失败,请重试");
				loadDataComplete();
			}
		});
	}

}
