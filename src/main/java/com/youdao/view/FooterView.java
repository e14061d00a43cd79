/*
 * Builds a centered spinner and text in code. setStatus switches which of them shows and keeps the
 * value for getStatus.
 */
package com.youdao.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Last row of a paged grid or list. Status 1: the next page is loading; 2: there is no more;
 * any other: idle, showing nothing.
 */
public class FooterView extends LinearLayout {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_MORE = 2;
    private final ProgressBar progress;
    private final TextView text;
    private int status;

    public FooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp in pixels, e.g. 20 at density 2.0; the spinner is twice that, 40 by 40.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(padding * 2, padding * 2));
        text = new TextView(context);
        text.setTextColor(0xff999999);
        text.setPadding(padding, 0, 0, 0);
        addView(text);
        // Starts idle, so neither spinner nor text shows until a status is set.
        setStatus(0);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        progress.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        // In the idle state the text is emptied rather than hidden, so the footer keeps its
        // padding.
        text.setText(status == STATUS_LOADING ? "正在加载..." : status == STATUS_NO_MORE ? "没有更多了" : "");
    }
}
