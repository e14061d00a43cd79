// Stand-in for the Android-PickerView library: the title bar and wheel row shared by its pickers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

class PickerSheet {

    final TextView title;
    final LinearLayout wheels;

    PickerSheet(final BasePickerView picker, ViewGroup container, Context context, View.OnClickListener onSubmit) {
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        TextView submit = button(context, "确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submit);
        wheels = new LinearLayout(context);
        sheet.addView(bar);
        sheet.addView(wheels);
        container.addView(sheet);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
            }
        });
        submit.setOnClickListener(onSubmit);
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(30, 20, 30, 20);
        return button;
    }

    WheelView addWheel(Context context) {
        WheelView wheel = new WheelView(context);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }
}
