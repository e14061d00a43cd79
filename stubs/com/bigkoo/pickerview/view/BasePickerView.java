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

    protected final FrameLayout b;
    private final FrameLayout root;
    private final ViewGroup decorView;

    public BasePickerView(Context context) {
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#60000000"));
        root.setClickable(true);
        b = new FrameLayout(context);
        b.setClickable(true);
        root.addView(b, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public View b(int id) {
        return b.findViewById(id);
    }

    public void a(int color) {
        root.setBackgroundColor(color);
    }

    public BasePickerView b(boolean cancelable) {
        root.setOnClickListener(cancelable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f();
            }
        } : null);
        root.setClickable(true);
        return this;
    }

    public void d() {
        if (!e()) {
            decorView.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean e() {
        return root.getParent() != null;
    }

    public void f() {
        decorView.removeView(root);
    }

    public void setCancelable(boolean cancelable) {
        b(cancelable);
    }

    public void show() {
        d();
    }

    public boolean isShowing() {
        return e();
    }

    public void dismiss() {
        f();
    }
}
