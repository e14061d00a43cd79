// Stand-in for the picker library's date and time picker (library not served by any registry).
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.a_2;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends com.bigkoo.pickerview.view.a_2 {
    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1990;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final int[] FIRST = {START_YEAR, 1, 1, 0, 0};
    private static final int[] COUNT = {100, 12, 31, 24, 60};
    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private final TextView title;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xffffffff);
        title = new TextView(context);
        panel.addView(title);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            List<Integer> values = new ArrayList<Integer>();
            for (int v = 0; v < COUNT[i]; v++) {
                values.add(FIRST[i] + v);
            }
            wheels[i] = new WheelView(context);
            wheels[i].setAdapter(new a_2<Integer>(values));
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(row);
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    for (int i = 0; i < wheels.length; i++) {
                        int value = FIRST[i] + wheels[i].getCurrentItem();
                        calendar.set(FIELDS[i], FIELDS[i] == Calendar.MONTH ? value - 1 : value);
                    }
                    listener.onTimeSelect(calendar.getTime());
                }
                f();
            }
        });
        panel.addView(submit);
        b.addView(panel);
    }

    public void a(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void a(String text) {
        title.setText(text);
    }

    public void a(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        for (int i = 0; i < wheels.length; i++) {
            int value = calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            wheels[i].setCurrentItem(value - FIRST[i]);
        }
    }

    public void a(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
