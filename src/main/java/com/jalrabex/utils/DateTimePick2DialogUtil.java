/*
 * Shows a dialog with date and time pickers, writes the chosen value as yyyy-MM-dd HH:mm into a
 * TextView, and keeps the dialog title in step with the pickers. dateTimePicKDialog inflates the
 * layout, stores the pickers in fields, calls init to preset them from initDateTime or the current
 * time, registers this object as listener, then builds and shows the dialog. Both listener
 * callbacks route into onDateChanged, which reads the picker fields and updates the shared
 * dateTime and dialog title, so those fields must be assigned before it runs.
 */
package com.jalrabex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalrabex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePick2DialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog dialog;
    /**
     * Latest formatted picker value; the positive button copies it into the target TextView.
     */
    private String dateTime;
    /**
     * Expected in the form year年month月day日 hour:minute; it also becomes the initial dialog title.
     */
    private String initDateTime;
    private Activity activity;

    public DateTimePick2DialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void init(DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        // With no input the pickers keep the current time, and the composed string serves only as
        // the title until onDateChanged replaces it at the end of dialog creation.
        if (initDateTime == null || "".equals(initDateTime)) {
            initDateTime = calendar.get(Calendar.YEAR) + "年" + calendar.get(Calendar.MONTH) + "月"
                    + calendar.get(Calendar.DAY_OF_MONTH) + "日 " + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                    + calendar.get(Calendar.MINUTE);

        } else {
            calendar = getCalendarByInintData(initDateTime);
        }

        // datePicker.init also registers this object as the date-change listener.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public AlertDialog dateTimePicKDialog(final TextView inputDate) {
        LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime,
                null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
        timePicker.setVisibility(View.VISIBLE);
        timePicker.setIs24HourView(true);
        init(datePicker, timePicker);
        timePicker.setOnTimeChangedListener(this);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        inputDate.setText(dateTime);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel clears the field rather than restoring its previous text.
                        inputDate.setText("");
                    }
                }).show();

        // Runs only after the dialog field is assigned because onDateChanged sets its title; it
        // also fills dateTime so 设置 has a value even if the user changes nothing.
        onDateChanged(null, 0, 0, 0);
        return dialog;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();

        timePicker.setIs24HourView(true);
        // The arguments are ignored and both pickers are read directly, so date and time changes
        // produce the same result.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());

        dialog.setTitle(dateTime);
    }

    private Calendar getCalendarByInintData(String initDate) {
        Calendar calendar = Calendar.getInstance();

        // 截取日期和时间
        String datePart = spliteString(initDate, "日", "index", "front");
        String tempTime = spliteString(initDate, "日", "index", "back");
        String mm = spliteString(datePart, "年", "index", "front"); // 年
        String dd = spliteString(datePart, "年", "index", "back"); // 月日

        String str = spliteString(dd, "月", "index", "front"); // 月
        String strr = spliteString(dd, "月", "index", "back");// 日

        String str2 = spliteString(tempTime, ":", "index", "front");// 时
        String str3 = spliteString(tempTime, ":", "index", "back");// 分
        // The month is reduced by one because Calendar months start at 0; any part that is not a
        // number throws NumberFormatException.
        calendar.set(Integer.valueOf(mm.trim()).intValue(), Integer.valueOf(str.trim()).intValue() - 1, Integer
                .valueOf(strr.trim()).intValue(), Integer.valueOf(str2.trim()).intValue(), Integer.valueOf(
                str3.trim()).intValue());
        return calendar;
    }

    /**
     * DESCRIPTION:计算长字符串中从左至右第一个或最后一个指定格式字符的左右两边分别相邻的子字符串
     *
     * @param bigStr
     *            指定的长字符串
     * @param spliter
     *            指定的分隔符
     * @param flag
     *            index(第一个)或lastIndex(最后一个)
     * @param type
     *            front(在前) back(在后)
     * @return 子字符串
     */
    public static String spliteString(String bigStr, String spliter, String flag, String type) {
        // flag "index" (any case) uses the first occurrence and any other flag the last; type
        // "front" returns the text before it and any other type the text after, skipping one
        // character, so ("a:b:c", ":", "lastIndex", "front") gives "a:b". A missing spliter gives
        // "".
        int index = 0;
        if (flag.equalsIgnoreCase("index")) {
            index = bigStr.indexOf(spliter);
        } else {
            index = bigStr.lastIndexOf(spliter);
        }
        if (type.equalsIgnoreCase("front")) {
            if (index != -1) {
                return bigStr.substring(0, index);
            }
        } else {
            if (index != -1) {
                return bigStr.substring(index + 1, bigStr.length());
            }
        }
        return "";
    }

}
