/*
 * Drives the injury step of the gear test. The left panel means injured (check 1) and the right
 * means healthy (check 0); each tap swaps both panels' icons and label colours and enables next.
 * Unlike the gender step, no preference is read, and the only prior answer comes from etEntity's
 * sick value in onResume. This fragment is itself the click listener for the previous and next
 * buttons: previous just calls gotoPre, while next copies check into etEntity through setSick and
 * then calls gotoNext.
 */
package com.youdao.fragments.geartest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.activity.JalraBexActivity;
import com.youdao.R;
import com.youdao.view.callback.EquipmentTestCallBack;

/**
 * @Description:选择是否有伤病
 * 
 * @File: TestInvalidingFragment.java
 * 
 */
public class TestInvalidingFragment extends BaseTestFragment implements View.OnClickListener{
	
	private Button btn_pre,btn_next;
	private LinearLayout layout_l,layout_r;
	private ImageView img_l,img_r;
	private TextView text_l,text_r;
	// -1 = none, 1 = injured (left), 0 = healthy (right)
	private int check = -1;
	
	public TestInvalidingFragment() {
	}

	public TestInvalidingFragment(EquipmentTestCallBack callBack) {
		super(callBack);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_test_invaliding, container, false);
		btn_pre = (Button) view.findViewById(R.id.btn_pre);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// Stays off until checkLeft or checkRight runs, so next cannot be pressed while check is
		// still -1.
		btn_next.setEnabled(false);
		layout_l = (LinearLayout) view.findViewById(R.id.layout_l);
		layout_r = (LinearLayout) view.findViewById(R.id.layout_r);
		img_l = (ImageView) view.findViewById(R.id.img_l);
		img_r = (ImageView) view.findViewById(R.id.img_r);
		text_l = (TextView) view.findViewById(R.id.text_l);
		text_r = (TextView) view.findViewById(R.id.text_r);
		
		// Shows both choices unpressed; check stays -1 until a panel is tapped or onResume
		// restores a value.
		noCheck();
		
		layout_l.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
						"Gear", "GearShoeTools", "toolsStepHurtYes");
				checkLeft();
			}
		});
		layout_r.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
						"Gear", "GearShoeTools", "toolsStepHurtNo");
				checkRight();
			}
		});
		return view;
	}
	
	private void noCheck() {
		setViewBitmap(img_l, R.drawable.btn_maimed_normal);
		text_l.setTextColor(getResources().getColor(R.color.color_test_rbtn_normal));
		setViewBitmap(img_r, R.drawable.btn_healthy_normal);
		text_r.setTextColor(getResources().getColor(R.color.color_test_rbtn_normal));
	}

	/**
	 * Selects injured and resets healthy, keeping exactly one panel pressed; checkRight is the
	 * mirror with check 0.
	 */
	private void checkLeft() {
		check = 1;
		btn_next.setEnabled(true);
		setViewBitmap(img_l, R.drawable.btn_maimed_press);
		text_l.setTextColor(getResources().getColor(R.color.color_test_rbtn_press));
		setViewBitmap(img_r, R.drawable.btn_healthy_normal);
		text_r.setTextColor(getResources().getColor(R.color.color_test_rbtn_normal));
	}

	private void checkRight() {
		check = 0;
		btn_next.setEnabled(true);
		setViewBitmap(img_l, R.drawable.btn_maimed_normal);
		text_l.setTextColor(getResources().getColor(R.color.color_test_rbtn_normal));
		setViewBitmap(img_r, R.drawable.btn_healthy_press);
		text_r.setTextColor(getResources().getColor(R.color.color_test_rbtn_press));
	}

	@Override
	public void onResume() {
		// Restores the answer kept in etEntity, e.g. sick 1 from an earlier pass selects the left
		// panel; any value other than 0 or 1 leaves the view as it is.
		if(etEntity.getSick() == 0){
			checkRight();
		}
		else if(etEntity.getSick() == 1){
			checkLeft();
		}
		// Covers the first visit: with check still -1, next is forced off.
		if(0 != check && 1 != check){
			btn_next.setEnabled(false);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the four injury drawables used by setViewBitmap.
		releaseBitmap(R.drawable.btn_maimed_press, R.drawable.btn_healthy_normal, 
				R.drawable.btn_maimed_normal, R.drawable.btn_healthy_press);
		super.onDestroy();
	}

	public void onClick(View v) {
		// Buttons are told apart by view id; the panels use their own anonymous listeners, so only
		// these two ids are handled here.
		if (v.getId() == R.id.btn_pre) {
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(),"Gear", "GearShoeTools", "toolsStepHurtPrevious");
			gotoPre();
		} else if(v.getId() == R.id.btn_next){
			((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
					"Gear", "GearShoeTools", "toolsStepHurtNext");
			// Writes the answer before leaving so onResume can restore it when the user comes
			// back.
			etEntity.setSick(check);
			gotoNext();
		}
	}
}
