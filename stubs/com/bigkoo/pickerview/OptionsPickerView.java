// Stand-in for the picker library's linked options picker (library not served by any registry).
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.a_2;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class OptionsPickerView<T> extends com.bigkoo.pickerview.view.a_2 {
    private final WheelView[] wheels = new WheelView[3];
    private final TextView title;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private OnOptionsSelectListener listener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xffffffff);
        title = new TextView(context);
        panel.addView(title);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(context);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(row);
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem());
                }
                f();
            }
        });
        panel.addView(submit);
        b.addView(panel);
        wheels[0].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                linkFrom(index, 0);
            }
        });
        wheels[1].setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                linkFrom(wheels[0].getCurrentItem(), index);
            }
        });
    }

    private void linkFrom(int option1, int option2) {
        if (options2 != null && option1 < options2.size()) {
            if (wheels[1].getAdapter() == null || option2 == 0) {
                wheels[1].setAdapter(new a_2<T>(options2.get(option1)));
            }
            wheels[1].setCurrentItem(option2);
        }
        if (options3 != null && option1 < options3.size() && option2 < options3.get(option1).size()) {
            wheels[2].setAdapter(new a_2<T>(options3.get(option1).get(option2)));
        }
    }

    public void a(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options2 = options2;
        this.options3 = options3;
        wheels[0].setAdapter(new a_2<T>(options1));
        wheels[1].setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        linkFrom(0, 0);
    }

    public void a(String text) {
        title.setText(text);
    }

    public void a(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheels[0].setCyclic(cyclic1);
        wheels[1].setCyclic(cyclic2);
        wheels[2].setCyclic(cyclic3);
    }

    public void a(int option1, int option2, int option3) {
        wheels[0].setCurrentItem(option1);
        wheels[1].setAdapter(null);
        linkFrom(wheels[0].getCurrentItem(), option2);
        wheels[2].setCurrentItem(option3);
    }

    public void a(OnOptionsSelectListener listener) {
        this.listener = listener;
    }
}
