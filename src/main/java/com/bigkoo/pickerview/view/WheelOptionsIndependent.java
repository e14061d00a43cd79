/*
 * Holds three WheelView columns, found by id in the given root view, each showing its own list
 * with no link between columns. setPickerData binds the lists, hides the columns whose list is
 * null, and installs listeners that report the column number and index to optionSelectListener.
 * Every other method reads or sets all three wheels, so setPickerData must be called first.
 */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class WheelOptionsIndependent<T> {
	private View rootView;// 当前卡片布局
	private WheelView wheelOptions1;
	private WheelView wheelOptions2;
	private WheelView wheelOptions3;
	private ArrayList<T> items1;
	private ArrayList<T> items2;
	private ArrayList<T> items3;
	private OnItemSelectedListener listener1;
	private OnItemSelectedListener listener2;
	private OnItemSelectedListener listener3;
	OptionSelectListener optionSelectListener;
	public void setView(View view) {
		this.rootView = view;
	}
	
	public WheelOptionsIndependent(View view) {
		rootView = view;
		setView(view);// 必须要传过来一个可用View
	}

	/**
	 * 设置选项的数据
	 * 
	 * @param items1
	 * @param items2
	 * @param items3
	 */
	public void setPickerData(ArrayList<T> items1, ArrayList<T> items2, ArrayList<T> items3) {
		this.items1 = items1;
		this.items2 = items2;
		this.items3 = items3;
		// 初始化时显示的数据
    	int len = 12; 
		if(items2 == null){
			len = 12; 
		}else if(items3 == null){
			len = 8;
		}else{
			len = 4;
		}

		
		wheelOptions1 = (WheelView) rootView.findViewById(R.id.options1);
	    wheelOptions1.setAdapter(new ArrayWheelAdapter<T>(this.items1, len));
	    wheelOptions1.setCurrentItem(0);// 初始化时显示的数据
		
		wheelOptions2 = (WheelView) rootView.findViewById(R.id.options2);
		// The second and third wheels get an adapter only when their list exists. Otherwise they
		// are hidden below.
		if(items2!=null){
			wheelOptions2.setAdapter(new ArrayWheelAdapter<T>(this.items2));
		}
		wheelOptions2.setCurrentItem(0);
		
		wheelOptions3 = (WheelView) rootView.findViewById(R.id.options3);
		if(items3!=null){
			wheelOptions3.setAdapter(new ArrayWheelAdapter<T>(this.items3));
		}
		wheelOptions3.setCurrentItem(0);
		wheelOptions1.setTextSize(25);
		wheelOptions2.setTextSize(25);
		wheelOptions3.setTextSize(25);
		// ----若为单项选择，将第二项和第三项隐藏
		if (items2 == null) {
			wheelOptions2.setVisibility(View.GONE);
		} 
		if (items3 == null) {
			wheelOptions3.setVisibility(View.GONE);
		} 
		
		// The listeners are rebuilt on each setPickerData call and replace the earlier ones. Each
		// carries its fixed column number.
		listener1 = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				// The outer listener may be set after the data, or never, so it is checked on
				// every scroll.
				if (optionSelectListener != null) {
					optionSelectListener.onItemSelect(0, index);
				}
			}
		};
		
		listener2 = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				if (optionSelectListener != null) {
					optionSelectListener.onItemSelect(1, index);
				}
			}
		};
		
		listener3 = new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				if (optionSelectListener != null) {
					optionSelectListener.onItemSelect(2, index);
				}
			}
		};
		
		wheelOptions1.setOnItemSelectedListener(listener1);
		wheelOptions2.setOnItemSelectedListener(listener2);
		wheelOptions3.setOnItemSelectedListener(listener3);
		
	}

	/**
	 * 设置是否循环滚动
	 * 
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		wheelOptions1.setCyclic(cyclic);
		wheelOptions2.setCyclic(cyclic);
		wheelOptions3.setCyclic(cyclic);
	}

	/**
	 * 返回当前选中的结果对应的位置数组，分三个级别索引，0，1，2。
	 */
	public int[] getCurrentItems() {
		// The positions 0, 1 and 2 match the column numbers the listeners report.
		int[] currentItems = new int[3];
		currentItems[0] = wheelOptions1.getCurrentItem();
		currentItems[1] = wheelOptions2.getCurrentItem();
		currentItems[2] = wheelOptions3.getCurrentItem();
		return currentItems;
	}

	/**
	 * The indices are passed to the wheels unchecked, with no range test here.
	 */
	public void setCurrentItems(int option1, int option2, int option3) {
		wheelOptions1.setCurrentItem(option1);
		wheelOptions2.setCurrentItem(option2);
		wheelOptions3.setCurrentItem(option3);
	}

	public void setOptionSelectListener(OptionSelectListener listener) {
		this.optionSelectListener = listener;
	}

	/**
	 * option is the column number, 0 to 2, and index is that wheel's current position.
	 */
	public static interface OptionSelectListener {
		void onItemSelect(int option, int index);
	}
	
}
