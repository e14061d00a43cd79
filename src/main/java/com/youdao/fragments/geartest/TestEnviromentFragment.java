/*
 * Lets the user choose one of two running environments, road or mountain, shown as checkboxes with
 * image backgrounds. The choice is stored as 0 or 1 in the test entity. The check listeners only
 * swap background images, while the click handler keeps the pair exclusive and enables Next.
 * onResume restores the stored choice, and Next writes it back before advancing.
 */
package com.youdao.fragments.geartest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.jalrabex.activity.JalraBexActivity;
import com.youdao.R;
import com.youdao.view.callback.EquipmentTestCallBack;

public class TestEnviromentFragment extends BaseTestFragment implements OnClickListener {
	private Button btn_pre, btn_next;
	private CheckBox cb_road, cb_mountion;

	public TestEnviromentFragment() {
	}

	public TestEnviromentFragment(EquipmentTestCallBack callBack) {
		super(callBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_test_enviroment, container, false);
		btn_pre = (Button) view.findViewById(R.id.btn_pre);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		cb_road = (CheckBox) view.findViewById(R.id.cb_road);
		cb_mountion = (CheckBox) view.findViewById(R.id.cb_mountion);
		setViewBitmap(cb_road, R.drawable.btn_test_road);
		setViewBitmap(cb_mountion, R.drawable.btn_test_mountion);
		// Fires for both taps and setChecked calls, so the background follows the checked state
		// whichever path changes it.
		cb_road.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setViewBitmap(cb_road, R.drawable.btn_test_road_press);
				} else {
					setViewBitmap(cb_road, R.drawable.btn_test_road);
				}
			}
		});
		cb_mountion.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setViewBitmap(cb_mountion, R.drawable.btn_test_mountion_press);
				} else {
					setViewBitmap(cb_mountion, R.drawable.btn_test_mountion);
				}
			}
		});
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// These click listeners run only for taps, not for the setChecked calls in onResume, so
		// restoring a choice sends no analytics event.
		cb_road.setOnClickListener(this);
		cb_mountion.setOnClickListener(this);
		btn_next.setEnabled(false);
		return view;
	}

	@Override
	public void onResume() {
		// Next starts disabled and is enabled only when the stored environment is 0 or 1.
		btn_next.setEnabled(false);
		if (etEntity.getEnviroment() == 0) {
			btn_next.setEnabled(true);
			cb_road.setChecked(true);
			if (cb_mountion.isChecked()) {
				cb_mountion.setChecked(false);
			}
		} else if (etEntity.getEnviroment() == 1) {
			btn_next.setEnabled(true);
			cb_mountion.setChecked(true);
			if (cb_road.isChecked()) {
				cb_road.setChecked(false);
			}
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		releaseBitmap(R.drawable.btn_test_road, R.drawable.btn_test_road_press, R.drawable.btn_test_mountion,
				R.drawable.btn_test_mountion_press);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools",
					"toolsStepPlacePrevious");
			gotoPre();
			break;
		case R.id.btn_next:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools",
					"toolsStepPlaceNext");
			// Road gives 0 and mountain gives 1. If neither box is checked, the entity keeps its
			// old value.
			if (cb_road.isChecked())
				etEntity.setEnviroment(0);
			if (cb_mountion.isChecked())
				etEntity.setEnviroment(1);
			gotoNext();
			break;
		// A tap has already toggled the box by the time onClick runs. Forcing it back to checked
		// means tapping the checked option cannot clear it, and unchecking the other box keeps the
		// pair exclusive.
		case R.id.cb_mountion:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools", "toolsStepPlaceYes");
			btn_next.setEnabled(true);
			cb_mountion.setChecked(true);
			if (cb_road.isChecked())
				cb_road.setChecked(false);
			break;
		case R.id.cb_road:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools", "toolsStepPlaceNo");
			btn_next.setEnabled(true);
			cb_road.setChecked(true);
			if (cb_mountion.isChecked())
				cb_mountion.setChecked(false);
			break;
		default:
			break;
		}
	}
}
