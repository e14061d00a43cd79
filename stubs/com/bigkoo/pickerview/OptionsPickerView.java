// Stand-in for the Android-PickerView library: picks up to three linked options, each column listing the choices under the one before.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;

public class OptionsPickerView<T> extends BasePickerView {

    private final PickerSheet sheet;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private ArrayList<T> items1;
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private OnOptionsSelectListener listener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(context);
        sheet = new PickerSheet(this, contentContainer, context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(),
                            wheel3.getCurrentItem());
                }
                dismiss();
            }
        });
        wheel1 = sheet.addWheel(context);
        wheel2 = sheet.addWheel(context);
        wheel3 = sheet.addWheel(context);
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillColumns(index, 0);
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillColumns(wheel1.getCurrentItem(), index);
            }
        });
    }

    /**
     * The linkage flag is ignored: columns two and three always list the choices under the one
     * picked before them, while the library with linkage off lets each column be picked on its
     * own.
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
            ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        wheel1.setAdapter(new ArrayWheelAdapter<T>(items1));
        wheel2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fillColumns(0, 0);
    }

    private void fillColumns(int option1, int option2) {
        if (items2 != null && option1 < items2.size()) {
            wheel2.setAdapter(new ArrayWheelAdapter<T>(items2.get(option1)));
            wheel2.setCurrentItem(option2);
        }
        if (items3 != null && option1 < items3.size() && option2 < items3.get(option1).size()) {
            wheel3.setAdapter(new ArrayWheelAdapter<T>(items3.get(option1).get(option2)));
            wheel3.setCurrentItem(0);
        }
    }

    public void setTitle(String title) {
        sheet.title.setText(title);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setCyclic(cyclic1);
        wheel2.setCyclic(cyclic2);
        wheel3.setCyclic(cyclic3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setCurrentItem(option1);
        fillColumns(option1, option2);
        wheel3.setCurrentItem(option3);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        listener = optionsSelectListener;
    }
}
