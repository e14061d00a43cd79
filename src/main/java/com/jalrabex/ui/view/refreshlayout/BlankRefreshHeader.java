/*
 * Placeholder refresh header that shows nothing. Each constructor adds a single empty child that
 * is as wide as the parent and 60 dp tall, so the header takes up space with no content. It shows
 * no animation or text.
 */
package com.jalrabex.ui.view.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.HuRunUtils;

/**
 * 占位header
 */
public class BlankRefreshHeader extends FrameLayout {

    public BlankRefreshHeader(Context context) {
        super(context);
        initViews(null);
    }

    public BlankRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public BlankRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {
        View view = new View(getContext());
        // The width matches the header. The 60 is converted with HuRunUtils.convertDipOrPx, the
        // same helper the load-more footer uses for its 50.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 60));
        view.setLayoutParams(layoutParams);
        addView(view);
    }
}
