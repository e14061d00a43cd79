/*
 * Builds a focusable popup in code from one padded TextView that holds the help string. Tapping
 * the text dismisses the popup. showPopup centres it in the window of whichever view it is given,
 * with no offset.
 */
package com.youdao.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youdao.R;

/**
 * Explains the foot types of the gear test's shoe step; a tap closes it.
 */
public class ShoesWindow extends PopupWindow {

    public ShoesWindow(Activity activity) {
        super(activity);
        TextView text = new TextView(activity);
        text.setText(R.string.shoes_type_help);
        text.setTextColor(0xFF333333);
        text.setBackgroundColor(0xFFFFFFFF);
        // 16 dp turned into pixels: on a screen with density 3 each side gets 48 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(text);
        // Full width and only as tall as the text needs.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void showPopup(View anchor) {
        // The anchor serves only to find the window; the popup sits in the middle of it.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
