/*
 * Lets the user set a monthly group target and a personal target for the group named in the intent
 * extras. onCreate reads gid, role, the current targets and eidtTimes. If any string extra is
 * empty, the screen enters a failed state in which submit only closes it. initView locks the
 * fields that may not be edited. The submit handler validates the input, then either closes
 * without a request when nothing changed or calls GroupsTargetController.setTarget. A flag-1
 * success returns result 11 and finishes, and a flag-1 error shows its message.
 */
package com.welrozo.joggers.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.GroupsTargetController;
import com.welrozo.joggers.view.IGroupsTargetView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.packet.BaseJoggersResponse;

/**
 * 群目标、个人目标设置页面
 */
public class GroupsTargetSetActivity extends JalraBexActivity implements IGroupsTargetView{
	private ImageView layout_title_gohome;
	private TextView layout_title_text, head_submit;
	private Context mContext;
	private GroupsTargetController mController;
	private EditText groups_edit, personal_edit;
	private TextView km_groups, km_personal;
	private LinearLayout layout_host;
	private RelativeLayout rl_head;
	private String gid, role, GTarget, UTarget;
	/**
	 * Zero or less makes the group field read-only and changes what submit sends for owners and
	 * admins.
	 */
	private int eidtTimes;
	/**
	 * gFocus and pFocus start true and are set true again whenever their field loses focus. Each
	 * marks that the next edit in that field replaces the whole text.
	 */
	private boolean gFocus = true, pFocus = true, dataFail = false;
	private String groupFirstText, personalFirstText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			gid = getIntent().getStringExtra("gid");
			role = getIntent().getStringExtra("role");
			GTarget = getIntent().getStringExtra("GTarget");
			eidtTimes = getIntent().getIntExtra("eidtTimes", 0);
			UTarget = getIntent().getStringExtra("UTarget");
		}
		if(TextUtils.isEmpty(gid) || TextUtils.isEmpty(role) || TextUtils.isEmpty(GTarget) || TextUtils.isEmpty(UTarget)){
			// Setting every value to "0" keeps the later parseFloat and setText calls working on
			// numeric text.
			gid = role = GTarget = UTarget = "0";
			showToast("数据加载失败");
			dataFail = true;
		}
		initView();
	}
	
	private void initView(){
		mContext = this;
		setContentView(R.layout.layout_groups_targe_set);
		mController = new GroupsTargetController(this);
		rl_head=(RelativeLayout)findViewById(R.id.head);
		layout_title_gohome = (ImageView)findViewById(R.id.layout_title_gohome);
		layout_title_gohome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendUmeng(mContext, "Group24", "GroupTargetSet", "TapGroupTargetsetBack");
				finish();
			}
		});
		layout_title_text = (TextView)findViewById(R.id.layout_title_text);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_text.setText("目标设置");
		head_submit = (TextView)findViewById(R.id.layout_title_ok);
		head_submit.setVisibility(View.VISIBLE);
		head_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(dataFail){
					finish();
				}else{
					// role "1"/"2": group owner or admin
					if("1".equals(role) || "2".equals(role)){
						// isNumber runs first, so the parseDouble calls below cannot throw. The
						// check rejects a value of 0 and any value from 10000000 up.
						if(TextUtils.isEmpty(groups_edit.getText().toString()) || !isNumber(groups_edit.getText().toString())){
							showToast("请输入群目标");
							return;
						}else if(Double.parseDouble(groups_edit.getText().toString())==0){
							showToast("群目标必须大于0");
							return;
						}else if(Double.parseDouble(groups_edit.getText().toString())>=10000000){
							showToast("群目标设置过大,请小于一千万公里每月");
							return;
						}
					}
					
					// The personal target gets the same checks with an upper bound of 3000, so
					// 3000 is rejected and 2999.5 passes.
					if(TextUtils.isEmpty(personal_edit.getText().toString()) || !isNumber(personal_edit.getText().toString())){
						showToast("请输入您的个人目标");
						return;
					}else if(Double.parseDouble(personal_edit.getText().toString())==0){
						showToast("个人目标必须大于0");
						return;
					}else if(Double.parseDouble(personal_edit.getText().toString())>=3000){
						showToast("个人目标超出实际,请尽量小于1500公里每月");
						return;
					}
					sendUmeng(mContext, "Group24", "GroupTargetSet", "TapGroupTargetSetOK");
					if("1".equals(role) || "2".equals(role)){
						// While group edits are allowed, both targets are sent when either one
						// differs from its starting value, and equal values close the screen with
						// no request. The comparison is numeric, so "10" and "10.0" count as
						// unchanged.
						if(eidtTimes>0){
							if(Double.parseDouble(GTarget)==Double.parseDouble(groups_edit.getText().toString()) 
									&& Double.parseDouble(UTarget)==Double.parseDouble(personal_edit.getText().toString())){
								finish();
							}else{
								mController.setTarget(gid, groups_edit.getText().toString(), personal_edit.getText().toString());
							}
						}else{
							// When the group target can no longer be edited, an empty string is
							// sent in its place, and only a change in the personal target sends a
							// request.
							if(Double.parseDouble(UTarget)!=Double.parseDouble(personal_edit.getText().toString())){
								mController.setTarget(gid, "", personal_edit.getText().toString());
							}else{
								finish();
							}
						}
					}else{
						// Members who are neither owner nor admin submit only when the personal
						// target changed.
						if(Double.parseDouble(UTarget)!=Double.parseDouble(personal_edit.getText().toString())){
							mController.setTarget(gid, groups_edit.getText().toString(), personal_edit.getText().toString());
						}else{
							finish();
						}
					}
				}
			}
		});
		km_groups = (TextView)findViewById(R.id.km_groups);
		km_personal = (TextView)findViewById(R.id.km_personal);
		layout_host = (LinearLayout)findViewById(R.id.layout_host);
		groups_edit = (EditText)findViewById(R.id.groups_edit);
		personal_edit = (EditText)findViewById(R.id.personal_edit);
		if("1".equals(role) || "2".equals(role)){
			groups_edit.setText(GTarget);
			layout_host.setVisibility(View.VISIBLE);
			// With eidtTimes at zero or below, the group field keeps its text but takes no input,
			// and the field and its unit label get the same fixed colour.
			if(eidtTimes<=0){
				groups_edit.setInputType(InputType.TYPE_NULL);
				groups_edit.setTextColor(Color.parseColor("#8E918F"));
				km_groups.setTextColor(Color.parseColor("#8E918F"));
			}
		}
		personal_edit.setText(UTarget);
		// A personal target above zero locks the personal field the same way. A value of "0",
		// including the failed-state default, leaves the field editable.
		if(Float.parseFloat(UTarget)>0){
			personal_edit.setInputType(InputType.TYPE_NULL);
			personal_edit.setTextColor(Color.parseColor("#8E918F"));
			km_personal.setTextColor(Color.parseColor("#8E918F"));
		}
		// The listeners are attached after the starting values are set, so loading those values
		// does not start the replace logic below.
		groups_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					gFocus = true;
				}
			}
		});
		groups_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While the flag is set, the text just inserted is saved. Typing "5" at the end of
				// "120" gives start 3 and count 1, so groupFirstText becomes "5".
				if(gFocus){
					groupFirstText = s.toString().substring(start, count+start);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The flag is cleared before setText because setText fires this watcher again, and
				// with the flag false the second pass changes nothing. The first edit after focus
				// therefore replaces "120" with "5" and moves the cursor to the end.
				if(gFocus){
					gFocus = false;
					groups_edit.setText(groupFirstText);
					groups_edit.setSelection(groupFirstText.length());
				}
			}

		});
		
		
		personal_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					pFocus = true;
				}
			}
		});
		personal_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The personal field uses the same replace-on-first-edit handling, with pFocus and
				// personalFirstText.
				if(pFocus){
					personalFirstText = s.toString().substring(start, count+start);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(pFocus){
					pFocus = false;
					personal_edit.setText(personalFirstText);
					personal_edit.setSelection(personalFirstText.length());
				}
			}

		});
	}

	@Override
	public void setActivatedState(boolean isActive) {
		
	}

	@Override
	public boolean getActivatedState() {
		return false;
	}

	/**
	 * This accepts any text that Double.parseDouble accepts, including forms such as "1e3".
	 */
	private boolean isNumber(String s){
		try{
			Double.parseDouble(s);
			return true;
		}catch(NumberFormatException e){
			return false;
		}
	}

	@Override
	public void showView(int flag, BaseJoggersResponse response) {
		switch (flag) {
		case 1:
			// Owners and admins also log the group-target event, while every role logs the
			// personal-target event.
			if("1".equals(role) || "2".equals(role)){
				sendUmeng(mContext, "Group24", "GroupTargetSet", "SetGroupTarget");
			}
			sendUmeng(mContext, "Group24", "GroupTargetSet", "SetPersonalTarget");
			showToast("设置成功");
			setResult(11);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void errorMsg(int flag, Throwable throwable, String msg, int requestCode) {
		switch (flag) {
		case 1:
			showToast(msg);
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onDestroy() {
		mController.detachView();
		super.onDestroy();
	}
}
