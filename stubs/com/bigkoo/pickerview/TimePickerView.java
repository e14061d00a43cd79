// Stand-in for the Android-PickerView library: picks a date and time on year, month, day, hour and minute wheels.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    public enum Type {
        ALL
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final PickerSheet sheet;
    private final WheelView year;
    private final WheelView month;
    private final WheelView day;
    private final WheelView hour;
    private final WheelView minute;
    private OnTimeSelectListener listener;

    /**
     * The type argument is ignored and all five wheels are always shown; the library's picker
     * shows only the wheels its Type names, such as year, month and day alone.
     */
    public TimePickerView(Context context, Type type) {
        super(context);
        sheet = new PickerSheet(this, contentContainer, context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(),
                            day.getCurrentItem() + 1, hour.getCurrentItem(), minute.getCurrentItem());
                    listener.onTimeSelect(calendar.getTime());
                }
                dismiss();
            }
        });
        year = sheet.addWheel(context);
        month = sheet.addWheel(context);
        day = sheet.addWheel(context);
        hour = sheet.addWheel(context);
        minute = sheet.addWheel(context);
        year.setAdapter(new ArrayWheelAdapter<Integer>(range(START_YEAR, END_YEAR)));
        month.setAdapter(new ArrayWheelAdapter<Integer>(range(1, 12)));
        hour.setAdapter(new ArrayWheelAdapter<Integer>(range(0, 23)));
        minute.setAdapter(new ArrayWheelAdapter<Integer>(range(0, 59)));
        OnItemSelectedListener monthChanged = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillDays();
            }
        };
        year.setOnItemSelectedListener(monthChanged);
        month.setOnItemSelectedListener(monthChanged);
        setTime(new Date());
    }

    private static ArrayList<Integer> range(int from, int to) {
        ArrayList<Integer> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
        return values;
    }

    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
        int selected = day.getCurrentItem();
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setAdapter(new ArrayWheelAdapter<Integer>(range(1, days)));
        day.setCurrentItem(Math.min(selected, days - 1));
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        month.setCurrentItem(calendar.get(Calendar.MONTH));
        fillDays();
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    public void setTitle(String title) {
        sheet.title.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        year.setCyclic(cyclic);
        month.setCyclic(cyclic);
        day.setCyclic(cyclic);
        hour.setCyclic(cyclic);
        minute.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        listener = timeSelectListener;
    }
}
