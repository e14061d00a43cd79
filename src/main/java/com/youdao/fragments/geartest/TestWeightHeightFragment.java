/*
 * Drives the height and weight step of the gear test with two tune wheels, each paired with a
 * TextView that shows its current whole value. Start values come from the saved "height" and
 * "weight" preferences, falling back to 160 and 50. onResume moves a wheel to etEntity's value
 * whenever that value is nonzero. Wheel callbacks report the scroll direction as an event and
 * rewrite their TextView. Next then parses those TextViews into etEntity before gotoNext, while
 * previous only calls gotoPre.
 */
package com.youdao.fragments.geartest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.R;
import com.youdao.view.TuneWheel4Height;
import com.youdao.view.TuneWheel4Weight;
import com.youdao.view.callback.EquipmentTestCallBack;

/**
 * @Description:体重，身高数据选择
 * 
 * @File: TestWeightHeightFragment.java
 * 
 */
public class TestWeightHeightFragment extends BaseTestFragment implements View.OnClickListener,TuneWheel4Height.OnValueChangeListener,TuneWheel4Weight.OnValueChangeListenerWeight {
	
	
	private TuneWheel4Height tune_wheel_height;
	private TuneWheel4Weight tune_wheel_weight;
	private TextView value_height, value_weight;
	private Button btn_pre, btn_next;
	/**
	 * Fallbacks used when a preference is missing; after onCreateView they hold the parsed
	 * preference values.
	 */
	private int defaultHeight = 160;
	private int defaultWeight = 50;
	
	public TestWeightHeightFragment() {
	}

	public TestWeightHeightFragment(EquipmentTestCallBack callBack) {
		super(callBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_test_weight_height, container, false);
		btn_pre = (Button) view.findViewById(R.id.btn_pre);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		value_height = (TextView) view.findViewById(R.id.value_height);
		value_weight = (TextView) view.findViewById(R.id.value_weight);
		tune_wheel_height = (TuneWheel4Height) view.findViewById(R.id.tune_wheel_height);
		tune_wheel_weight = (TuneWheel4Weight) view.findViewById(R.id.tune_wheel_weight);
		try {
			// Parsed as a double and truncated because the stored text may carry a fraction, e.g.
			// "172.6" becomes 172 where Integer.parseInt would throw. If the weight parse throws,
			// the height already read is kept and weight stays at its previous value.
			defaultHeight = (int) Double.parseDouble(MySharedPreferencesMgr.getString("height", String.valueOf(defaultHeight)));
			defaultWeight = (int) Double.parseDouble(MySharedPreferencesMgr.getString("weight", String.valueOf(defaultWeight)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Seeds the labels that the value-change callbacks compare against and onClick parses, so
		// they hold plain integers before any wheel callback fires.
		value_height.setText(String.valueOf(defaultHeight));
		value_weight.setText(String.valueOf(defaultWeight));
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tune_wheel_height.setValueChangeListener(this);
		tune_wheel_weight.setValueChangeListener(this);
		tune_wheel_height.initViewParam(defaultHeight);
		tune_wheel_weight.initViewParam(defaultWeight);
		return view;
	}

	@Override
	public void onResume() {
		// Zero is treated as no stored value, so the wheel keeps its preference-based start
		// position.
		if(etEntity.getHeight() != 0){
			tune_wheel_height.initViewParam(etEntity.getHeight());
		}
		if(etEntity.getWeight() != 0){
			tune_wheel_weight.initViewParam(etEntity.getWeight());
		}
		super.onResume();
	}


	public void onClick(View v) {
		if(v.getId() == R.id.btn_pre){
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools", "toolsStepBMIPrevious");
			gotoPre();
		}else if(v.getId() == R.id.btn_next){
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools", "toolsStepBMINext");
			// In this class the labels are only ever set from String.valueOf of an int, so
			// parseInt succeeds; they carry the last value the wheels reported.
			etEntity.setHeight(Integer.parseInt(value_height.getText().toString()));
			etEntity.setWeight(Integer.parseInt(value_weight.getText().toString()));
			gotoNext();
		}
	}

	public void onValueChange(float value) {

		int prevHeight = Integer.parseInt(value_height.getText().toString());
		// Compares the truncated new value with the label before overwriting it, e.g. label 170
		// and value 171.8 give 171 > 170 and report the increase event; an equal whole value
		// reports nothing.
		if ((int) value > prevHeight) {
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools", "toolsStepBMIHeightLeft");// 左抽
		} else if ((int) value < prevHeight) {
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools", "toolsStepBMIHeightRight");// 右抽
		}

		value_height.setText(String.valueOf(((int) value)));
	}

	/**
	 * Same comparison and label update as onValueChange, applied to the weight wheel.
	 */
	public void onValueChangeWeight(float value) {
		int prevWeight = Integer.parseInt(value_weight.getText().toString());
		if ((int) value > prevWeight) {
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools", "toolsStepBMIWeightLeft");// 左抽
		} else if ((int) value < prevWeight) {
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools", "toolsStepBMIWeightRight");// 右抽
		}

		value_weight.setText(String.valueOf(((int) value)));
	}

	@Override
	public void onDestroy() {
		tune_wheel_weight.releaseDrawable();
		tune_wheel_height.releaseDrawable();
		// After both wheels release their drawables, System.gc only requests a collection, which
		// the VM may ignore.
		System.gc();
		super.onDestroy();
	}
}
