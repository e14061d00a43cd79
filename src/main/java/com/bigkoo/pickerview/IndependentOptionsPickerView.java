/*
 * A bottom picker that inflates the options layout into the base view's content container, wires
 * the submit and cancel buttons, and shows up to two independent wheels through
 * WheelOptionsIndependent. Scrolling a wheel comes back through onItemSelect and is passed on to
 * the listener with its wheel number. Submit reads the index of every wheel, reports them, then
 * dismisses. setPickerData must run before setSelectedOptions or setCyclic, because the wheels are
 * only looked up there.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.WheelOptionsIndependent;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;

public class IndependentOptionsPickerView<T> extends BasePickerView implements View.OnClickListener,
		WheelOptionsIndependent.OptionSelectListener {
	private OnOptionsSelectListener optionsSelectListener;
	WheelOptionsIndependent wheelOptions;
	private View btnSubmit, btnCancel;
	private TextView tvTitle, tvSubTitle;
	
	public interface OnOptionsSelectListener {
	    void onOptionsSelect(int options1, int options2, int options3);

		void onItemSelect(int Options, int Position);
	}

	public IndependentOptionsPickerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
		//顶部标题
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		//顶部子标题
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		//确定按钮
		btnSubmit = findViewById(R.id.btnSubmit);
		// onClick tells the two buttons apart by these tags, so they must match the strings it
		// compares.
		btnSubmit.setTag("submit");
		//取消按钮
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag("cancel");
		//确定和取消按钮监听
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		//选择器
		View optionspickerView = findViewById(R.id.optionspicker);
		wheelOptions = new WheelOptionsIndependent<T>(optionspickerView);
		wheelOptions.setOptionSelectListener(this);
	}

	/**
	 * 设置选项
	 * 
	 * @param options1
	 * @param options2
	 */
	public void setPickerData(ArrayList<T> options1, ArrayList<T> options2) {
		// The third list is always null here, so the third wheel is hidden and its index stays at
		// 0.
		wheelOptions.setPickerData(options1, options2, null);
	}

	/**
	 * 设置默认选中的三级项目
	 * 
	 * @param option1
	 *            一级选项
	 * @param option2
	 *            二级选项
	 */
	public void setSelectedOptions(int option1, int option2) {
		// The third index is fixed at 0 to match the hidden third wheel.
		wheelOptions.setCurrentItems(option1, option2, 0);
	}

	/**
	 * 设置是否循环
	 * 
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		wheelOptions.setCyclic(cyclic);
	}

	/**
	 * 按钮回调监听
	 */
	@Override
	public void onClick(View v) {
		// Any view other than cancel is treated as submit. Only the two buttons register this
		// listener, and both carry a String tag.
		String tag = (String) v.getTag();
		if (tag.equals("cancel")) {
			dismiss();
		} else {
			if (optionsSelectListener != null) {
				// Holds three indices in wheel order. For example, first wheel at 2 and second at
				// 5 gives [2, 5, 0].
				int[] optionsCurrentItems = wheelOptions.getCurrentItems();
			    optionsSelectListener.onOptionsSelect(optionsCurrentItems[0],
					    optionsCurrentItems[1], optionsCurrentItems[2]);
			}
			// dismiss() runs whether or not a listener is set, so the selection is simply dropped
			// without one.
			dismiss();
			return;
		}

	}

	@Override
	public void onItemSelect(int optionType, int index) {
		// optionType is the wheel number, 0 to 2, set by WheelOptionsIndependent.
		if (optionsSelectListener != null) {
			optionsSelectListener.onItemSelect(optionType, index);
		}
	}

	public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
			this.optionsSelectListener = optionsSelectListener;
	}

	public void setTitle(String title){
		this.tvTitle.setText(title);
	}

	public void setSubTitle(String subTitle){
		// Null or empty text hides the subtitle view, so it takes up no space.
		if(TextUtils.isEmpty(subTitle)){
			this.tvSubTitle.setVisibility(View.GONE);
		}else {
			this.tvSubTitle.setText(subTitle);
			this.tvSubTitle.setVisibility(View.VISIBLE);
		}
	}
}
