/*
 * Resizes the activity's content view to the window's visible height whenever a global layout
 * changes that height. assistActivity builds one instance, and the layout listener it registers
 * keeps that instance alive. resize skips layouts whose visible height matches the last one it
 * saw.
 */
package com.jalrabex.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/** In full-screen screens the soft keyboard doesn't resize the content: this shrinks it to the visible part. */
public class AndroidBug5497Workaround {

    private final View child;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = (FrameLayout.LayoutParams) child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight != usableHeightPrevious) {
            int full = child.getRootView().getHeight();
            // hidden is the part of the root view the window frame leaves out, and anything over a
            // quarter of the root height is taken as the keyboard. For example, full 1920 and
            // usable 1000 give hidden 920, which is over 480, so the height becomes 1000. A 100 px
            // strip keeps MATCH_PARENT.
            int hidden = full - usableHeight;
            params.height = hidden > full / 4 ? full - hidden : FrameLayout.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
