/*
 * Asks the user to pick one of four foot-type pictures, records the pick as an index 0 to 3 in the
 * test entity, and moves on. Each pick goes through a check method that sends an analytics event
 * and enables Next. It then resets all four images to their unselected drawable and shows the
 * chosen one selected. onResume replays the stored type through the same methods, so the page
 * shows the earlier choice when the user returns. Next writes the index into the entity before
 * asking the callback to advance.
 */
package com.youdao.fragments.geartest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrabex.activity.JalraBexActivity;
import com.youdao.R;
import com.youdao.view.callback.EquipmentTestCallBack;

public class FootypeFragment extends BaseTestFragment implements OnClickListener {
	private ImageView img_tl, img_tr, img_bl, img_br;
	private Button btn_pre, btn_next;
	/**
	 * Index of the chosen picture: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. It
	 * stays -1 until a choice is made.
	 */
	private int check = -1;

	public FootypeFragment() {
	}

	public FootypeFragment(EquipmentTestCallBack callBack) {
		super(callBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_footype, container, false);
		btn_pre = (Button) view.findViewById(R.id.btn_pre);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Stays disabled until a picture is picked or onResume restores one.
		btn_next.setEnabled(false);

		// 四个按钮
		img_tl = (ImageView) view.findViewById(R.id.img_tl);
		img_tr = (ImageView) view.findViewById(R.id.img_tr);
		img_bl = (ImageView) view.findViewById(R.id.img_bl);
		img_br = (ImageView) view.findViewById(R.id.img_br);

		// 四个layout
		LinearLayout ll_tl = (LinearLayout) view.findViewById(R.id.layout_tl);
		LinearLayout ll_tr = (LinearLayout) view.findViewById(R.id.layout_tr);
		LinearLayout ll_bl = (LinearLayout) view.findViewById(R.id.layout_bl);
		LinearLayout ll_br = (LinearLayout) view.findViewById(R.id.layout_br);

		// All four layouts share one decoded bitmap through the cache.
		setViewBitmap(ll_tl, R.drawable.foot_bg_test);
		setViewBitmap(ll_tr, R.drawable.foot_bg_test);
		setViewBitmap(ll_bl, R.drawable.foot_bg_test);
		setViewBitmap(ll_br, R.drawable.foot_bg_test);

		img_tl.setOnClickListener(this);
		img_tr.setOnClickListener(this);
		img_bl.setOnClickListener(this);
		img_br.setOnClickListener(this);

		// Shows every option unselected; onResume then marks the stored choice.
		noCheck();
		return view;
	}

	/**
	 * 都不选择
	 */
	private void noCheck() {
		setViewBitmap(img_tl, R.drawable.foot_pelma_high_no);
		setViewBitmap(img_tr, R.drawable.foot_normal_no);
		setViewBitmap(img_bl, R.drawable.foot_pelma_flat_no);
		setViewBitmap(img_br, R.drawable.foot_dontknow_no);
	}

	/**
	 * The cast needs the host activity to be a JalraBexActivity, or it throws ClassCastException.
	 * noCheck has to run before the selected image is set, because afterwards it would overwrite
	 * it.
	 */
	private void checkTopLeft() {
		((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools",
				"toolsStepfootTypeHigh");
		btn_next.setEnabled(true);
		check = 0;
		noCheck();
		setViewBitmap(img_tl, R.drawable.foot_pelma_high);
	}

	private void checkTopRight() {
		((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools",
				"toolsStepfootTypeNormal");
		btn_next.setEnabled(true);
		check = 1;
		noCheck();
		setViewBitmap(img_tr, R.drawable.foot_normal);
	}

	private void checkBottomLeft() {
		((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools",
				"toolsStepfootTypeFlat");
		btn_next.setEnabled(true);
		check = 2;
		noCheck();
		setViewBitmap(img_bl, R.drawable.foot_pelma_flat);
	}

	private void checkBottomRight() {
		((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools",
				"toolsStepfootTypeUnkonwn");
		btn_next.setEnabled(true);
		check = 3;
		noCheck();
		setViewBitmap(img_br, R.drawable.foot_dontknow);
	}

	@Override
	public void onResume() {
		// A stored type of 2, for example, runs checkBottomLeft, which also resends its analytics
		// event and sets check to 2.
		switch (etEntity.getType()) {
		case 0:
			checkTopLeft();
			break;
		case 1:
			checkTopRight();
			break;
		case 2:
			checkBottomLeft();
			break;
		case 3:
			checkBottomRight();
			break;
		default:
			break;
		}
		// Tests check rather than the stored type. A pick made before the page was paused, but
		// never saved with Next, therefore keeps Next enabled even when the type is still unset.
		if (check != 0 && 1 != check && 2 != check && 3 != check)
			btn_next.setEnabled(false);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Covers every id this page decodes: both states of each picture and the shared
		// background.
		releaseBitmap(R.drawable.foot_pelma_high_no, R.drawable.foot_normal_no, R.drawable.foot_pelma_flat_no,
				R.drawable.foot_dontknow_no, R.drawable.foot_pelma_high, R.drawable.foot_normal,
				R.drawable.foot_pelma_flat, R.drawable.foot_dontknow, R.drawable.foot_bg_test);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools",
					"toolsStepfootTypePrevious");
			gotoPre();
			break;
		case R.id.btn_next:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear", "GearShoeTools",
					"toolsStepfootTypeNext");
			// The index is written before navigation, so the next page reads the updated entity.
			etEntity.setType(check);
			gotoNext();
			break;
		case R.id.img_tl:
			checkTopLeft();
			break;
		case R.id.img_tr:
			checkTopRight();
			break;
		case R.id.img_bl:
			checkBottomLeft();
			break;
		case R.id.img_br:
			checkBottomRight();
			break;
		default:
			break;
		}
	}

}
