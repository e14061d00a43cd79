/*
 * A bottom popup offering two actions and a cancel button, all wired in the constructor. Both
 * action buttons report to the caller's single listener, which tells them apart by view. Cancel,
 * or a release above the popup body, closes it. It spans the width, takes focus, uses the
 * AnimBottom animation and a translucent dark background.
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

public class SelectQuitWindow extends PopupWindow {

    private Button btn_rightgo, btn_rightquit, btn_cancel;

    private View mMenuView;

    public SelectQuitWindow(final Activity context,
                            View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root is inflated without a parent, so its XML size is not applied; setWidth and
        // setHeight decide it.
        mMenuView = inflater.inflate(R.layout.quit_dialog, null);
        btn_rightgo = (Button) mMenuView.findViewById(R.id.btn_rightgo);
        btn_rightquit = (Button) mMenuView.findViewById(R.id.btn_rightquit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // 取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectQuitWindow.this.dismiss();
            }
        });

        // 设置按钮监听
        btn_rightgo.setOnClickListener(itemsOnClick);
        // The caller's listener receives clicks from both buttons and must check the view to act
        // on the right one.
        btn_rightquit.setOnClickListener(itemsOnClick);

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

        // Alpha 0xb0 over black draws the dark, partly see-through backdrop.
        this.setBackgroundDrawable(dw);
        // Consuming every touch lets the root see each gesture through to its release.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Measured again on each touch, since getTop is valid only after layout. A release
                // above the body's top edge counts as a tap outside and dismisses.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectQuitWindow.this.dismiss();
                    }
                }
                return true;
            }
        });

    }

}
