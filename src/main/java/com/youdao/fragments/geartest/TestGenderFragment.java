/*
 * Drives the gender step of the gear test. The user taps the boy or girl panel, the choice is held
 * in gender, and both icons and label colours are swapped to show it. The next button stays
 * disabled until a choice exists. onCreateView preselects from the saved "gender" preference, then
 * onResume, which runs after it, overrides that with the value already in etEntity. Pressing next
 * stores gender into etEntity before gotoNext, so returning to this step restores the choice
 * through onResume.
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
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.youdao.R;
import com.youdao.view.callback.EquipmentTestCallBack;

/**
 * @Description:选性别
 * 
 * @File: TestGenderFragment.java
 * 
 */
public class TestGenderFragment extends BaseTestFragment{
	
	private Button btn_next;
	private LinearLayout layout_m,layout_f;
	private ImageView img_m,img_f;
	private TextView text_m,text_f;
	// 0 = none, 1 = boy, 2 = girl
	private int gender = 0;
	
	public TestGenderFragment() {
	}

	public TestGenderFragment(EquipmentTestCallBack callBack) {
		super(callBack);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_test_gender, container, false);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		// Disabled up front; only checkBoy and checkGirl enable it, so next cannot be pressed
		// while gender is still 0.
		btn_next.setEnabled(false);
		layout_m = (LinearLayout) view.findViewById(R.id.layout_m);
		layout_f = (LinearLayout) view.findViewById(R.id.layout_f);
		img_m = (ImageView) view.findViewById(R.id.img_m);
		img_f = (ImageView) view.findViewById(R.id.img_f);
		text_m = (TextView) view.findViewById(R.id.text_m);
		text_f = (TextView) view.findViewById(R.id.text_f);
		noCheck();
		
		// The preference holds a string; the default "0" or any value other than "1" or "2" leaves
		// both panels unselected and next disabled.
		String defaultGender = MySharedPreferencesMgr.getString("gender", String.valueOf(0));
		if("1".equals(defaultGender)){
			checkBoy();
		}else if("2".equals(defaultGender)){
			checkGirl();
		}
		
		layout_m.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
						"Gear", "GearShoeTools", "toolsStepSexMale");
				checkBoy();
			}
		});
		layout_f.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
						"Gear", "GearShoeTools", "toolsStepSexFemale");
				checkGirl();
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((JalraBexActivity) getActivity()).sendUmeng(getActivity(),
						"Gear", "GearShoeTools", "toolsStepSexNext");
				etEntity.setGender(gender);
				gotoNext();
			}
		});
		return view;
	}
	
	/**
	 * Resets both icons and labels to the unpressed look; it does not touch gender or the next
	 * button.
	 */
	private void noCheck(){
		setViewBitmap(img_m, R.drawable.boy_normal);
		text_m.setTextColor(getResources().getColor(R.color.color_test_rbtn_normal));
		setViewBitmap(img_f, R.drawable.girl_normal);
		text_f.setTextColor(getResources().getColor(R.color.color_test_rbtn_normal));
	}
	
	/**
	 * Marks boy as chosen and puts girl back to normal, so exactly one panel looks pressed;
	 * checkGirl mirrors this with gender 2.
	 */
	private void checkBoy(){
		gender = 1;
		btn_next.setEnabled(true);
		setViewBitmap(img_m, R.drawable.boy_press);
		text_m.setTextColor(getResources().getColor(R.color.color_test_rbtn_press));
		setViewBitmap(img_f, R.drawable.girl_normal);
		text_f.setTextColor(getResources().getColor(R.color.color_test_rbtn_normal));
	}
	
	private void checkGirl(){
		gender = 2;
		btn_next.setEnabled(true);
		setViewBitmap(img_m, R.drawable.boy_normal);
		text_m.setTextColor(getResources().getColor(R.color.color_test_rbtn_normal));
		setViewBitmap(img_f, R.drawable.girl_press);
		text_f.setTextColor(getResources().getColor(R.color.color_test_rbtn_press));
	}


	@Override
	public void onResume() {
		// etEntity wins over the preference because this runs after onCreateView; e.g. preference
		// "1" but etEntity gender 2 ends with girl selected.
		if(etEntity.getGender() == 2){
			checkGirl();
		}
		else if(etEntity.getGender() == 1){
			checkBoy();
		}
		// Re-disables next when neither step chose a gender, such as a preference of "0" together
		// with an etEntity gender of 0.
		if(1 != gender && 2 != gender){
			btn_next.setEnabled(false);
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Frees the four gender drawables set through setViewBitmap before the fragment is torn
		// down.
		releaseBitmap(R.drawable.boy_press,R.drawable.girl_normal,R.drawable.boy_normal,R.drawable.girl_press);
		super.onDestroy();
	}
}
