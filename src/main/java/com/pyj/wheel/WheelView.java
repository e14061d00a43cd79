/*
 * Vertical picker built as a LinearLayout. rebuild fills it with 2 × visibleItems + 1 equally
 * weighted rows centered on the current item, using blank views where a row falls outside the
 * data. The wheel takes all touches and turns vertical drags into whole-row steps for
 * setCurrentItem, which clamps the index, tells changing listeners and rebuilds. An observer on
 * the adapter rebuilds on data changes, and scrolling listeners hear when a touch starts and ends.
 */
package com.pyj.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows the current item in the middle with visibleItems items on each side; a
 * drag moves the current item by one per item height.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 2;
    /**
     * lastY is the last touch y; dragged is the upward distance in pixels not yet turned into
     * whole row steps.
     */
    private float lastY;
    private float dragged;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * Registered with each adapter that is set, so a data change rebuilds the rows.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        // The old adapter stops notifying this wheel before the new one is hooked; the new adapter
        // must not be null.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // The current item resets to the first row without telling changing listeners.
        currentItem = 0;
        rebuild();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or no items the call does nothing, not even a rebuild.
        if (count == 0) {
            return;
        }
        // Clamps into the data range: with 5 items, index 7 becomes 4 and -2 becomes 0.
        int item = Math.max(0, Math.min(index, count - 1));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            // Listeners run before rebuild, so during their call the rows still show the old item.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Rows run from visibleItems before to visibleItems after the current item. With
        // currentItem 0 and visibleItems 2 the rows are -2 to 2, the first two blank, which keeps
        // the current item in the middle.
        for (int i = currentItem - visibleItems; i <= currentItem + visibleItems; i++) {
            View item;
            if (i >= 0 && i < count) {
                // convertView is always null, so each rebuild creates new item views.
                item = adapter.getItem(i, null, this);
                item.setAlpha(i == currentItem ? 1f : 0.4f);
            } else {
                item = new View(getContext());
            }
            // Zero height with weight 1 gives every row an equal share of the wheel's height,
            // which onTouchEvent relies on when sizing a step.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting sends every touch to this view's onTouchEvent, so item views never
        // get touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward motion counts as positive and moves to later items.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // Example: height 500 with 5 rows gives 100 px rows. Dragging up 250 px gives 2
                // steps and leaves 50. Dragging down 150 gives -1, because the cast truncates
                // toward zero, and leaves -50.
                int itemHeight = getHeight() / Math.max(1, getChildCount());
                // Before layout the height is 0, so no steps are taken instead of dividing by
                // zero.
                int steps = itemHeight == 0 ? 0 : (int) (dragged / itemHeight);
                if (steps != 0) {
                    // The steps are taken off even when setCurrentItem clamps at an end, so
                    // dragging past the end does not build up distance.
                    dragged -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel ends a drag the same way as a release.
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
