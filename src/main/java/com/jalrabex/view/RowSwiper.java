/*
 * Row swiping shared by SwipeListView and PinnedSwipeListView. onDown records the down point and
 * the row under it, and closes any open row that is not that one. onTouch then decides, per event,
 * whether the gesture is a horizontal drag of that row and scrolls the row's content. On release
 * it snaps the row fully open or shut. The state kept between calls is the down point, the touched
 * row and the single open row.
 */
package com.jalrabex.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Slides a list's rows left under a horizontal drag to show an action view of rightViewWidth at
 * their right; one row stays open at a time.
 */
class RowSwiper {
    private static final int TOUCH_SLOP = 10;
    int rightViewWidth;
    private float downX;
    private float downY;
    private boolean swiping;
    private View touchedRow;
    private View openRow;

    RowSwiper(ListView list) {
        // The width is 80 dp in pixels, so density 2 gives 160.
        rightViewWidth = (int) (80 * list.getResources().getDisplayMetrics().density);
    }

    void onDown(ListView list, MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = list.pointToPosition((int) downX, (int) downY);
        // pointToPosition counts list headers, and so does getFirstVisiblePosition, so their
        // difference is the child index. A down outside any row leaves touchedRow null, and no
        // swipe can start.
        touchedRow = position == AdapterView.INVALID_POSITION ? null : list.getChildAt(position - list.getFirstVisiblePosition());
        if (openRow != null && openRow != touchedRow) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }

    /** True while the drag moves a row; the list then lets the event go. */
    boolean onTouch(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A swipe starts only once the horizontal move beats the vertical move and is more
                // than TOUCH_SLOP, 10 px. After that it lasts until release, even if the drag
                // turns vertical.
                if (!swiping && touchedRow != null && Math.abs(dx) > Math.abs(ev.getY() - downY) && Math.abs(dx) > TOUCH_SLOP) {
                    swiping = true;
                }
                if (swiping) {
                    // An open row starts from rightViewWidth, so dragging right closes it. For a
                    // width of 160, an open row dragged dx=60 goes to scrollX 100, and a shut row
                    // dragged dx=-60 goes to 60. The result is clamped to 0..rightViewWidth.
                    int start = touchedRow == openRow ? rightViewWidth : 0;
                    touchedRow.scrollTo(Math.max(0, Math.min(rightViewWidth, (int) (start - dx))), 0);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // The row snaps at half the width. With a width of 160, a scrollX above 80
                    // opens the row, and 80 or less shuts it.
                    boolean open = touchedRow.getScrollX() > rightViewWidth / 2;
                    touchedRow.scrollTo(open ? rightViewWidth : 0, 0);
                    openRow = open ? touchedRow : null;
                    swiping = false;
                    return true;
                }
                // A release without a swipe returns false, so the list handles the tap as a normal
                // click.
                return false;
            default:
                return false;
        }
    }
}
