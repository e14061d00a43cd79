/*
 * Final step of the test. The user picks one of four pictures, whose index is stored as the
 * entity's instep value, and a checkbox sets its sync flag. Picking works like FootypeFragment:
 * each check method sends an analytics event, enables Next, resets all four images and marks one.
 * Unlike the other steps, Next ends the flow through onFinishClick(0) instead of gotoNext. Tapping
 * the type label opens a ShoesWindow popup.
 */
package com.youdao.fragments.geartest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.youdao.R;
import com.youdao.view.ShoesWindow;
import com.youdao.view.callback.EquipmentTestCallBack;

public class ShoesFragment extends BaseTestFragment implements OnClickListener {
	private ImageView img_tl, img_tr, img_bl, img_br;
	private Button btn_pre, btn_next;
	private TextView shoes_typesign;
	private CheckBox mCb_syn;
	/**
	 * Chosen index, from 0 top-left to 3 bottom-right, and -1 while nothing is chosen. It is
	 * copied into instep on Next.
	 */
	private int check = -1;
	private ShoesWindow mShoesWindow;

	public ShoesFragment() {
	}

	public ShoesFragment(EquipmentTestCallBack callBack) {
		super(callBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_shoes, container, false);
		shoes_typesign = (TextView) view.findViewById(R.id.shoes_typesign);
		btn_pre = (Button) view.findViewById(R.id.btn_pre);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		mCb_syn = (CheckBox) view.findViewById(R.id.syn_check);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Enabled only once a picture is chosen or onResume restores one.
		btn_next.setEnabled(false);
		shoes_typesign.setOnClickListener(this);

		// 四个按钮
		img_tl = (ImageView) view.findViewById(R.id.img_tl);
		img_tr = (ImageView) view.findViewById(R.id.img_tr);
		img_bl = (ImageView) view.findViewById(R.id.img_bl);
		img_br = (ImageView) view.findViewById(R.id.img_br);

		img_tl.setOnClickListener(this);
		img_tr.setOnClickListener(this);
		img_bl.setOnClickListener(this);
		img_br.setOnClickListener(this);

		noCheck();
		return view;
	}

	/**
	 * Each check method calls this first, so only the chosen picture ends up selected.
	 */
	private void noCheck() {
		setViewBitmap(img_tl, R.drawable.normal_nor);
		setViewBitmap(img_tr, R.drawable.excessive_nor);
		setViewBitmap(img_bl, R.drawable.not_enough_nor);
		setViewBitmap(img_br, R.drawable.shoes_normal);
	}

	/**
	 * The cast requires the host activity to be a JalraBexActivity.
	 */
	private void checkTopLeft() {
		((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear",
				"GearShoeTools", "toolsStepfootCircleNormal");
		btn_next.setEnabled(true);
		check = 0;
		noCheck();
		setViewBitmap(img_tl, R.drawable.normal_press);
	}

	private void checkTopRight() {
		((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear",
				"GearShoeTools", "toolsStepfootCircleExcessive");
		btn_next.setEnabled(true);
		check = 1;
		noCheck();
		setViewBitmap(img_tr, R.drawable.excessive_press);
	}

	private void checkBottomLeft() {
		((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear",
				"GearShoeTools", "toolsStepfootCircleNonwell");
		btn_next.setEnabled(true);
		check = 2;
		noCheck();
		setViewBitmap(img_bl, R.drawable.not_enough_press);
	}

	private void checkBottomRight() {
		((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear",
				"GearShoeTools", "toolsStepfootCircleUnkonwn");
		btn_next.setEnabled(true);
		check = 3;
		noCheck();
		setViewBitmap(img_br, R.drawable.shoes_press);
	}

	@Override
	public void onResume() {
		// Restoring instep 1, for example, runs checkTopRight, which sets check to 1 and resends
		// its analytics event.
		switch (etEntity.getInstep()) {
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
		// Reads check, not instep, so an earlier unsaved pick keeps Next enabled.
		if (check != 0 && 1 != check && 2 != check && 3 != check)
			btn_next.setEnabled(false);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Lists the unselected and selected drawable of all four pictures.
		releaseBitmap(R.drawable.normal_nor, R.drawable.excessive_nor,
				R.drawable.not_enough_nor, R.drawable.shoes_normal,
				R.drawable.normal_press, R.drawable.excessive_press,
				R.drawable.not_enough_press, R.drawable.shoes_press);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear",
					"GearShoeTools", "toolsStepfootCirclePrevious");
			gotoPre();
			break;
		case R.id.btn_next:
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(), "Gear",
					"GearShoeTools", "toolsStepfootCircleDone");
			// The sync flag is 1 when the box is ticked and 0 otherwise. Both values are set
			// before the callback is told the test is finished.
			etEntity.setInstep(check);
			etEntity.setSync(mCb_syn.isChecked() ? 1 : 0);
			callBack.onFinishClick(0);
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
		case R.id.shoes_typesign:
			showPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the popup once per fragment and reuses it. It is anchored to the fragment's root
	 * view, so it can only be called after onCreateView.
	 */
	public void showPopup() {
		if (mShoesWindow == null) {
			mShoesWindow = new ShoesWindow(getActivity());
		}
		mShoesWindow.showPopup(getView());
	}
}
