/*
 * Builds one row of selectable filter cells, from a list of strings for SEX or from a GearAttr's
 * options for GONGNENG, and tracks which cell is chosen. Callers pass data with setData and then
 * call loadView. loadView rebuilds a title label and a FixGridLayout of cells, and preselects the
 * cell that matches the value EquipManager holds for that type. Clicks go through SexClickListener
 * to notifyUi, which keeps at most one cell selected and writes the choice into gender or feature
 * for the getters.
 */
package com.youdao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.domain.GearAttr;
import com.jalrabex.view.FixGridLayout;
import com.youdao.R;
import com.youdao.activity.EquipSearch2Activity;
import com.youdao.manager.EquipManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 性别，功能，
 */
public class Screening1Layout extends LinearLayout {

	// 筛选条件数据源
	private List<String> mData;
	/**
	 * SEX and GONGNENG also index title, so type must be 0 or 1 before loadView runs.
	 */
	public static final int SEX = 0;
	public static final int GONGNENG = 1;

	private int type = SEX;
	private EquipManager manager;
	/**
	 * Labels are kept in data order, so a position here is also the option's position; notifyUi
	 * uses that to turn a clicked label into a value.
	 */
	private List<TextView> textViews = new ArrayList<TextView>();
	private static String[] title = { "性别", "功能" };
	private String gender;
	private String feature = "";
	private GearAttr gearAttr;

	/**
	 * The flag picks the cast: SEX expects a List<String> and any other flag a GearAttr, and a
	 * mismatch throws ClassCastException.
	 */
	public void setData(Object data, int flag) {
		if (flag == SEX) {
			mData = (List<String>) data;
		} else {
			gearAttr = (GearAttr) data;
		}
		type = flag;
	}

	public Screening1Layout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * type 0---性别，1---功能
	 */
	public void loadView() {
		manager = EquipManager.getInstance();

		FixGridLayout fixLayout = new FixGridLayout(getContext());
		LayoutParams fixLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fixLayout.setChildLeftMargin(30);
		fixLayout.setChildTopMargin(15);
		// Clearing the children and textViews lets loadView run again without stacking cells or
		// leaving stale labels for notifyUi.
		removeAllViews();
		textViews.clear();
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		TextView titleTextView = new TextView(getContext());
		titleTextView.setText(title[type]);
		titleTextView.setTextColor(Color.parseColor("#4f4f4f"));
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.leftMargin = 60;
		titleTextView.setGravity(Gravity.CENTER);
		addView(titleTextView, layoutParams);
		if (type == SEX) {
			// With no data only the title is added.
			if (mData == null) {
				return;
			}
			for (int i = 0; i < mData.size(); i++) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rootView = inflater.inflate(R.layout.cell_layout, null,
						true);
				rootView.setOnClickListener(new SexClickListener());
				TextView textView = (TextView) rootView
						.findViewById(R.id.label_name);
				textView.setBackgroundResource(R.drawable.s_ic_posting_bg_nor);
				// Position 0 stands for a stored "1" and every later position for "2". With two
				// entries and a stored "2", only the second cell gets tag 1.
				if (i == 0) {
					if (manager.getData(SEX).equals("1")) {
						textView.setTag(1);
					} else {
						textView.setTag(0);
					}
				} else {
					if (manager.getData(SEX).equals("2")) {
						textView.setTag(1);
					} else {
						textView.setTag(0);
					}
				}
				textView.setText(mData.get(i));
				textViews.add(textView);
				noti(textView);
				fixLayout.addView(rootView);
			}
			// Runs after every cell is styled, because noti empties gender for each unselected
			// cell. When cells exist but none is tagged, gender ends as "".
			for (TextView tv : textViews) {
				if ((Integer) tv.getTag() == 1) {
					gender = manager.getData(SEX);
				}
			}
		} else {
			if (gearAttr == null) {
				return;
			}
			for (int i = 0; i < gearAttr.getOptions().size(); i++) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rootView = inflater.inflate(R.layout.cell_layout, null,
						true);
				rootView.setOnClickListener(new SexClickListener());
				TextView textView = (TextView) rootView
						.findViewById(R.id.label_name);
				textView.setBackgroundResource(R.drawable.s_ic_posting_bg_nor);
				if (manager.getData(GONGNENG).equals(
						"" + gearAttr.getOptions().get(i).getValue())) {
					textView.setTag(1);
				} else {
					textView.setTag(0);
				}
				textView.setText(gearAttr.getOptions().get(i).getTitle());
				textViews.add(textView);
				noti(textView);
				fixLayout.addView(rootView);
			}
			for (TextView tv : textViews) {
				if ((Integer) tv.getTag() == 1) {
					feature = manager.getData(GONGNENG);
				}
			}
		}
		fixLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		fixLayoutParams.leftMargin = 35;
		fixLayoutParams.topMargin = 15;
		fixLayoutParams.bottomMargin = 15;
		addView(fixLayout, fixLayoutParams);
	}

	/**
	 * Expects a cell_layout root that is a LinearLayout whose first child is the tagged label;
	 * both branches of loadView attach this listener.
	 */
	class SexClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			LinearLayout linearLayout = (LinearLayout) v;
			TextView sexTv = (TextView) linearLayout.getChildAt(0);
			// Tag 1 means selected and 0 means not, so clicking a selected cell deselects it.
			if ((Integer) sexTv.getTag() == 0) {
				sexTv.setTag(1);
			} else {
				sexTv.setTag(0);
			}
			notifyUi(sexTv);
		}

	}

	/**
	 * The clicked label is styled from its new tag and every other label is reset to tag 0, so at
	 * most one cell stays selected. The label's index maps to the value: in SEX, position 0 gives
	 * gender "1" and any later position gives "2"; otherwise the option value at that index
	 * becomes feature. Selecting assumes the host context is an EquipSearch2Activity.
	 */
	private void notifyUi(TextView textView) {
		for (int i = 0; i < textViews.size(); i++) {
			if (textViews.get(i) == textView) {
				if ((Integer) textView.getTag() == 0) {
					textView.setTextColor(Color.parseColor("#4f4f4f"));
					textView.setBackgroundResource(R.drawable.s_ic_posting_bg_nor);
					if (type == SEX) {
						gender = "";
					} else {
						feature = "";
					}
				} else {
					textView.setTextColor(Color.parseColor("#3bb8d9"));
					textView.setBackgroundResource(R.drawable.s_ic_posting_bg_press);
					if (type == SEX) {
						((EquipSearch2Activity) getContext()).sendUmeng(
								getContext(), "GearFliter", "fliterSexItem"+i);
						if(i == 0){
							gender = "1";
						}else {
							gender = "2";
						}
					} else {
						feature = gearAttr.getOptions().get(i).getValue() + "";
						((EquipSearch2Activity) getContext()).sendUmeng(
								getContext(), "GearFliter", "filterFuncItem"+i);
					}
				}
			} else {
				textViews.get(i).setTextColor(Color.parseColor("#4f4f4f"));
				textViews.get(i).setBackgroundResource(R.drawable.s_ic_posting_bg_nor);
				textViews.get(i).setTag(0);
			}
		}
	}

	/**
	 * Styles a cell from its tag. A tag of 0 also clears gender or feature, but a tag of 1 sets
	 * neither; they take a value from a click, or from loadView when a saved option is selected.
	 */
	public void noti(TextView textView) {
		if ((Integer) textView.getTag() == 0) {
			textView.setTextColor(Color.parseColor("#4f4f4f"));
			textView.setBackgroundResource(R.drawable.s_ic_posting_bg_nor);
			if (type == SEX) {
				gender = "";
			} else {
				feature = "";
			}
		} else {
			textView.setTextColor(Color.parseColor("#3bb8d9"));
			textView.setBackgroundResource(R.drawable.s_ic_posting_bg_press);
		}
	}

	/**
	 * null until loadView styles a cell or an item is clicked; "" when nothing is selected.
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * Returns the selected option's value as a string, or "" when none is selected.
	 */
	public String getFeature() {
		return feature;
	}

}
