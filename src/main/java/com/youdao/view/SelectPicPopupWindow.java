/*
 * Inflates the draft prompt layout into a focusable popup that fills the width and wraps its
 * height. The save and no-save buttons both call the caller's one listener, which must tell them
 * apart by view id. Cancel only dismisses the popup.
 */
package com.youdao.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.youdao.R;

/**
 * Asks, on leaving a post being written, whether to keep it as a draft.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_select_save, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        content.findViewById(R.id.btn_save).setOnClickListener(itemsOnClick);
        content.findViewById(R.id.btn_nosave).setOnClickListener(itemsOnClick);
        content.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Half-transparent black backdrop, given as an ARGB value.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
