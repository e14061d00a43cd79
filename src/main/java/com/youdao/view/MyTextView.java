/*
 * A TextView that caps its lines at collapsedLines or expandedLines and sends its state to the
 * handler on the first measure after a reset. setParams, setExpandable and setExpanded each
 * reapply the cap; reMesure asks for one more report.
 */
package com.youdao.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可收起的文字：收起时只显示 collapsedLines 行。每次量过新文字后通过 handler 报告状态：
 * 1 不需要展开控制，2 收起着、可展开，3 已展开
 */
public class MyTextView extends TextView {

    private static final int UN_USER = 1;
    private static final int UN_OPEN = 2;
    private static final int OPENED = 3;

    private Handler handler;
    /**
     * MAX_VALUE until setParams is called, so no lines are cut.
     */
    private int collapsedLines = Integer.MAX_VALUE;
    private int expandedLines = Integer.MAX_VALUE;
    private boolean expandable = true;
    private boolean expanded;
    private boolean needReport = true;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setParams(int collapsedLines, int expandedLines) {
        this.collapsedLines = collapsedLines;
        this.expandedLines = expandedLines;
        applyLines();
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        applyLines();
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        applyLines();
    }

    /** 下次量尺寸时重新报告状态 */
    public void reMesure() {
        needReport = true;
        requestLayout();
    }

    private void applyLines() {
        // Not expandable, or expanded, uses expandedLines; otherwise collapsedLines.
        setMaxLines(expanded || !expandable ? expandedLines : collapsedLines);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The report waits until both a layout and a handler exist; until then needReport stays
        // true and a later measure reports.
        if (needReport && getLayout() != null && handler != null) {
            // Cleared first, so repeated measures of the same text send only one message.
            needReport = false;
            int state;
            // Example: with collapsedLines 3, text of 5 lines that is not expanded gives 2; text
            // of 3 lines gives 1 whatever the expanded flag.
            if (!expandable || getLineCount() <= collapsedLines) {
                state = UN_USER;
            } else {
                state = expanded ? OPENED : UN_OPEN;
            }
            handler.sendEmptyMessage(state);
        }
    }
}
