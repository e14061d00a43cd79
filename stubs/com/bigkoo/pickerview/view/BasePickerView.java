// Stand-in for the Android-PickerView library's base picker: a sheet shown at the bottom of the activity over a dimmed screen.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePickerView {

    protected final FrameLayout contentContainer;
    private final FrameLayout root;
    private final ViewGroup decorView;

    public BasePickerView(Context context) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#60000000"));
        root.setClickable(true);
        contentContainer = new FrameLayout(context);
        contentContainer.setClickable(true);
        root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public BasePickerView setCancelable(boolean cancelable) {
        root.setOnClickListener(cancelable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
        root.setClickable(true);
        return this;
    }

    /**
     * Adds the sheet at once, and dismiss removes it at once, with no slide animation; the library
     * animates the sheet in and out.
     */
    public void show() {
        if (!isShowing()) {
            decorView.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return root.getParent() != null;
    }

    public void dismiss() {
        decorView.removeView(root);
    }
}
