/*
 * Shows a summary of a finished test from the "lastEntity" argument, mapping its numeric codes to
 * fixed labels. It offers two actions: Again hands control to the callback as a Next step, and the
 * buy button ends the flow through onFinishClick with code 1. The summary object is read
 * separately from the etEntity that the base class reads.
 */
package com.youdao.fragments.geartest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.EquipmentTestEntity;
import com.youdao.R;
import com.youdao.view.callback.EquipmentTestCallBack;

public class LastInformationFragment extends BaseTestFragment implements
		OnClickListener {
	private Button btn_again, btn_gobuy;
	private ImageView information_usericon;
	private TextView information_height, information_weight,
			information_health, information_road, information_footype,
			information_shoes;
	private EquipmentTestEntity lastEntity;

	public LastInformationFragment() {
	}

	public LastInformationFragment(EquipmentTestCallBack callBack) {
		super(callBack);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs the base onCreate first, so the callback, position and etEntity are set before the
		// summary entity is read. A missing argument leaves lastEntity null.
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			lastEntity = (EquipmentTestEntity) bundle
					.getSerializable("lastEntity");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_last_information,
				container, false);

		information_usericon = (ImageView) view
				.findViewById(R.id.information_usericon);
		information_height = (TextView) view
				.findViewById(R.id.information_height);
		information_weight = (TextView) view
				.findViewById(R.id.information_weight);
		information_health = (TextView) view
				.findViewById(R.id.information_health);
		information_road = (TextView) view.findViewById(R.id.information_road);
		information_footype = (TextView) view
				.findViewById(R.id.information_footype);
		information_shoes = (TextView) view.findViewById(R.id.information_shoes);
		btn_gobuy = (Button) view.findViewById(R.id.btn_gobuy);
		btn_again = (Button) view.findViewById(R.id.btn_again);
		btn_again.setOnClickListener(this);
		btn_gobuy.setOnClickListener(this);

		// Without a summary entity, the text views keep their layout defaults and no picture is
		// set.
		if (lastEntity != null) {
			// Gender 1 picks one portrait; any other value, 0 included, picks the other.
			if (1 == lastEntity.getGender()) {
				setViewBitmap(information_usericon, R.drawable.photo);
			} else {
				setViewBitmap(information_usericon, R.drawable.photo_girl);
			}
			information_height.setText(lastEntity.getHeight() + "cm");
			information_weight.setText(lastEntity.getWeight() + "kg");

			// Only 1 counts as yes; any other value shows no.
			if (lastEntity.getSick() == 1) {
				information_health.setText("是");
			} else {
				information_health.setText("否");
			}

			// Any environment other than 1, including an unset one, shows the road label.
			if (lastEntity.getEnviroment() == 1) {
				information_road.setText("越野跑");
			} else {
				information_road.setText("路跑");
			}

			// Type codes follow FootypeFragment's corner indices 0 to 2. A value of 3, -1 or
			// anything else falls to the last label.
			if (lastEntity.getType() == 0) {
				information_footype.setText("高弓足");
			} else if (lastEntity.getType() == 1) {
				information_footype.setText("正常足");
			} else if (lastEntity.getType() == 2) {
				information_footype.setText("扁平足");
			} else {
				information_footype.setText("不知道");
			}

			// Instep codes follow ShoesFragment's corner indices in the same way, with every value
			// outside 0 to 2 falling to the last label.
			if (lastEntity.getInstep() == 0) {
				information_shoes.setText("正常");
			} else if (lastEntity.getInstep() == 1) {
				information_shoes.setText("外翻");
			} else if (lastEntity.getInstep() == 2) {
				information_shoes.setText("内翻");
			} else {
				information_shoes.setText("不知道");
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Both portraits are released though only one was decoded. The unused id has no entry and
		// is skipped.
		releaseBitmap(R.drawable.photo, R.drawable.photo_girl);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_again) {
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear",
					"GearShoeTools", "toolsStepReviewRedo");
			gotoNext();
		} else if (v.getId() == R.id.btn_gobuy) {
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear",
					"GearShoeTools", "toolsStepReviewSearch");
			// Code 1 sets this exit apart from ShoesFragment, which finishes with code 0.
			callBack.onFinishClick(1);
		}
	}

}
