/*
 * Base dialog that routes clicks on chosen child views to overridable hooks. setOnClickListener
 * finds a view by id in the window and attaches the one shared ViewClickListener. That listener
 * calls treatClickEvent(int) and then treatClickEvent(View), which are both empty here, so
 * subclasses override whichever form suits them. goShow sizes the window to wrap its content
 * before showing it.
 */
package com.jalrabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalrabex.R;

public class BaseDialog extends Dialog {
    ViewClickListener click = new ViewClickListener();

    /**
     * 构造函数
     */
    public BaseDialog(Context activityContext) {
        super(activityContext, R.style.MyWebDialog);
    }

    public BaseDialog(Context activityContext, int theme) {
        super(activityContext, theme);
    }

    /**
     * 设置监听
     **/
    public void setOnClickListener(int viewId) {
        if (click == null) {
            click = new ViewClickListener();
        }
        // The lookup runs against the window's current views, so the content view must already be
        // set before this is called.
        this.getWindow().findViewById(viewId).setOnClickListener(click);
    }

    /**
     * 点击事件
     **/
    public void treatClickEvent(int viewId) {

    }

    public void treatClickEvent(View view) {

    }

    /**
     * 显示布局
     **/
    public void goShow() {
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.show();
    }

    /**
     * 自定义点击事件
     **/
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            treatClickEvent(vid);
            treatClickEvent(v);

        }

    }
}
