/*
 * Supplies its own XListViewFooter through the footer hooks of com.jalrabex.widget.XListView. The
 * parent calls createFooter from its constructor, and after that showFooter, setFooterState and
 * idleFooterState act on this footer. Once a page is done, the footer goes back to STATE_NORMAL
 * rather than the parent's STATE_READY.
 */
package com.jalrabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.R;

/**
 * XListView whose footer collapses itself after a page and says when nothing more is left.
 */
public class XListView extends com.jalrabex.widget.XListView {
    /**
     * These fields have no initializer, so the values set in createFooter during the superclass
     * constructor are kept. The parent's own public mFooterView stays null, so its hidFootview
     * falls back to showFooter(false) and collapses this footer.
     */
    public XListViewFooter mFooterView;
    public XListViewFooter footerView;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createFooter(Context context) {
        mFooterView = new XListViewFooter(context);
        footerView = mFooterView;
        return mFooterView;
    }

    @Override
    protected void showFooter(boolean show) {
        if (show) {
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    @Override
    protected void setFooterState(int state) {
        mFooterView.setState(state);
    }

    @Override
    protected int idleFooterState() {
        // Used by stopLoadMore and setPullLoadEnable(true) when the footer returns to idle after a
        // page.
        return XListViewFooter.STATE_NORMAL;
    }

    public void setLoadTime(String time) {
        ((TextView) mFooterView.findViewById(R.id.last_time)).setText(time);
    }
}
