/*
 * A bottom popup with three action buttons and a cancel button, all set up in the constructor. The
 * three action buttons share the caller's listener, which tells them apart by view. Cancel, or a
 * release above the popup body, dismisses the window. The window spans the full width, takes
 * focus, animates with the AnimBottom style and draws a translucent dark background.
 */
package com.welrozo.joggers.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welrozo.joggers.R;

public class SelectHeardWindow extends PopupWindow {

    private Button phone_picture, file_picture, look_picture, btn_cancel;

    private View mMenuView;

    public SelectHeardWindow(final Activity context,
                             View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's size comes from setWidth and setHeight below
        // rather than from the XML.
        mMenuView = inflater.inflate(R.layout.heard_dialog, null);
        phone_picture = (Button) mMenuView.findViewById(R.id.phone_picture);
        file_picture = (Button) mMenuView.findViewById(R.id.file_picture);
        look_picture = (Button) mMenuView.findViewById(R.id.look_picture);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectHeardWindow.this.dismiss();
            }
        });

        // 设置按钮监听
        phone_picture.setOnClickListener(itemsOnClick);
        file_picture.setOnClickListener(itemsOnClick);

        look_picture.setOnClickListener(itemsOnClick);

        /* 设置弹出窗口特征 */
        // 设置视图
        this.setContentView(this.mMenuView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置透明背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // 0xb0000000 is black with alpha 0xb0 (176 of 255), which gives a translucent dark
        // backdrop behind the content.
        this.setBackgroundDrawable(dw);
        // Touch positions are in mMenuView coordinates. Returning true on ACTION_DOWN makes the
        // root keep receiving the gesture through to ACTION_UP.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Read on each touch because getTop holds a real value only after layout. A
                // release with y above that top edge lands on the backdrop and closes the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectHeardWindow.this.dismiss();
                    }
                }
                return true;
            }
        });

    }

}
