/*
 * Offers three run-target types: time, distance and calories. Each row opens TargetListActivity
 * with type 1, 2 or 3, passed both as the "target_for_run" extra and as the request code. When
 * that screen returns data, the data is forwarded unchanged to the host activity as its result,
 * and the host is closed.
 */
package com.welrozo.joggers.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.TargetListActivity;
import com.jalrabex.fragment.BaseFragment;

/**
 * Suppresses lint's fragment-constructor check for this class, whose explicit constructor sets
 * inherited state.
 */
@SuppressLint("ValidFragment")
public class TargetFragment extends BaseFragment implements View.OnClickListener {

	public View view_5;
	RelativeLayout lay_target_time, lay_target_distance, lay_target_cal;
	Button lay_left;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Sets the inherited bQuit flag to true whenever the fragment is constructed.
	 */
	public TargetFragment(){
		this.bQuit = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View mView_V = inflater.inflate(R.layout.layout_target,
				container, false);
		
		view_5 = mView_V.findViewById(R.id.view_5);
		view_5.setOnClickListener(this);
		
		lay_target_time = (RelativeLayout) mView_V.findViewById(R.id.lay_target_time);
		lay_target_distance = (RelativeLayout) mView_V.findViewById(R.id.lay_target_distance);
		lay_target_cal = (RelativeLayout) mView_V.findViewById(R.id.lay_target_cal);
		
		lay_target_time.setOnClickListener(this);
		lay_target_distance.setOnClickListener(this);
		lay_target_cal.setOnClickListener(this);
		
		lay_left = (Button) mView_V.findViewById(R.id.lay_left);
		lay_left.setOnClickListener(this);
		return mView_V;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// The back button closes the host activity; view_5 is registered as well but falls through
		// to default and does nothing.
		switch (v.getId()) {
		case R.id.lay_left: {
			getActivity().finish();
		}

			break;
		case R.id.lay_target_time: {  //跑记 - 设定目标页面 - 时间
			mBaseAct.sendUmeng(getActivity(), "Target", "TargetTime", "TapTargetTime");
			Intent intent_time = new Intent(getActivity(),TargetListActivity.class);
			// The same type number goes into the extra and the request code, so each target kind
			// can be told apart.
			intent_time.putExtra("target_for_run", 1);
			startActivityForResult(intent_time, 1);
		} 
			break;
		case R.id.lay_target_distance: {  //跑记 - 设定目标页面 - 距离
			mBaseAct.sendUmeng(getActivity(), "Target", "TargetDistance", "TapTargetDistance");
			Intent intent_distance = new Intent(getActivity(),TargetListActivity.class);
			intent_distance.putExtra("target_for_run", 2);
			startActivityForResult(intent_distance, 2);
		} 
			break;
		case R.id.lay_target_cal:
		{  //跑记 - 设定目标页面 - 热量
			mBaseAct.sendUmeng(getActivity(), "Target", "TargetCalorie", "TapTargetCalorie");
			Intent intent_fat = new Intent(getActivity(),TargetListActivity.class);
			intent_fat.putExtra("target_for_run", 3);
			startActivityForResult(intent_fat, 3);
		}
		
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Any non-null result is forwarded, whatever the request or result code. Returning without
		// data leaves this screen open.
		if(arg2 != null){
			float targetVal = arg2.getFloatExtra("targetVal", 0);
			int targetKey = arg2.getIntExtra("targetKey", 0);
			
			// Passes the chosen target's intent to the caller as RESULT_OK, then closes the host.
			getActivity().setResult(getActivity().RESULT_OK,arg2);  //返回给调用方的结果
			getActivity().finish();
		}
	}

}
