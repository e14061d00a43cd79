/*
 * Wraps the given adapter so every row is a SwipeRow holding the adapter's view, with a menu laid
 * out just past its right edge. A touch down records the start point and the row under it, and
 * closes any other open row. A later horizontal move builds that row's menu and scrolls the row,
 * and on release the row snaps fully open or shut. At most one row is tracked as open, and the
 * listeners hear each swipe start and end and each open and close.
 */
package com.welrozo.joggers.view.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows slide left under a horizontal drag to show the buttons its
 * SwipeMenuCreator gives them. With type flag 0 every row may open unless the role is "0"
 * (a plain member); with any other flag the adapter decides through SwipeRightAble.
 */
public class SwipeMenuListView extends ListView {
    /**
     * Pixels of horizontal travel needed before a drag counts as a swipe.
     */
    private static final int TOUCH_SLOP = 10;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private OnSwipeStatusChangeListener statusListener;
    /**
     * The caller's adapter; the ListView itself sees only the wrapping RowsAdapter.
     */
    private ListAdapter rows;
    private int typeFlag;
    private String role;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * The row under the current gesture's down event, or null when that row may not swipe.
     */
    private SwipeRow touchedRow;
    /**
     * The one row left open, or null.
     */
    private SwipeRow openRow;

    public interface OnMenuItemClickListener {
        /** True keeps the row open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnSwipeStatusChangeListener {
        void onSwipeShow(int position);

        void onSwipeDismiss(int position);
    }

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setOnSwipeStatusChangeListener(OnSwipeStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public void setTypeFlag(int typeFlag) {
        this.typeFlag = typeFlag;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        rows = adapter;
        super.setAdapter(adapter == null ? null : new RowsAdapter());
    }

    boolean canSwipe(int position) {
        // Without a creator there are no menus to show, and positions outside the adapter, such as
        // INVALID_POSITION, never swipe.
        if (menuCreator == null || position < 0 || position >= rows.getCount()) {
            return false;
        }
        if (typeFlag == 0) {
            return !"0".equals(role);
        }
        // Adapters that do not implement SwipeRightAble allow every row.
        return !(rows instanceof SwipeRightAble) || ((SwipeRightAble) rows).getSwipeRightAble(position);
    }

    private void close(SwipeRow row) {
        row.scrollTo(0, 0);
        if (row == openRow) {
            openRow = null;
            if (statusListener != null) {
                // Only the tracked open row produces a dismiss callback, so closing an already
                // closed row is silent.
                statusListener.onSwipeDismiss(row.position);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Runs on each down event, so every new gesture starts unswiped.
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // getChildAt counts from the first visible row, hence the offset.
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchedRow = child instanceof SwipeRow && canSwipe(position) ? (SwipeRow) child : null;
            if (openRow != null && openRow != touchedRow) {
                close(openRow);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !swiping && touchedRow != null
                && Math.abs(dx) > TOUCH_SLOP && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            touchedRow.buildMenu();
            if (swipeListener != null) {
                swipeListener.onSwipeStart(touchedRow.position);
            }
        }
        if (!swiping) {
            // Until a swipe starts, events go to the normal list handling.
            return super.onTouchEvent(ev);
        }
        int menuWidth = touchedRow.menuWidth();
        // A drag on the row that is already open starts from fully shown.
        int start = touchedRow == openRow ? menuWidth : 0;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Clamped to 0..menuWidth: with a 200 pixel menu, dragging a closed row 80 pixels left
            // scrolls it to 80, and dragging an open row 50 pixels right scrolls it to 150.
            touchedRow.scrollTo(Math.max(0, Math.min(menuWidth, (int) (start - dx))), 0);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // The row snaps open past half the menu: 120 of 200 opens it, while 100 closes it.
            if (touchedRow.getScrollX() > menuWidth / 2) {
                touchedRow.scrollTo(menuWidth, 0);
                if (openRow != touchedRow) {
                    openRow = touchedRow;
                    if (statusListener != null) {
                        statusListener.onSwipeShow(touchedRow.position);
                    }
                }
            } else {
                close(touchedRow);
            }
            if (swipeListener != null) {
                swipeListener.onSwipeEnd(touchedRow.position);
            }
            // Passing a cancel rather than the up lets the list drop its pressed state and any
            // pending click on the row.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(ev);
        }
        return true;
    }

    /** A row: the adapter's view at full width with its menu laid out to its right. */
    class SwipeRow extends ViewGroup {
        final LinearLayout menuLayout;
        View content;
        int position;
        SwipeMenu menu;

        SwipeRow(Context context) {
            super(context);
            menuLayout = new LinearLayout(context);
            addView(menuLayout);
        }

        /**
         * The adapter may return the view it was given as convertView, which then stays in place;
         * a new view goes at index 0, before the menu.
         */
        void bind(View view, int position) {
            if (content != view) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
            // Runs before position is updated, so a recycled row that was open reports its dismiss
            // under its old position.
            close(this);
            this.position = position;
            menu = null;
            // The menu is rebuilt on the next swipe, so a recycled row gets one that matches its
            // new row's view type.
            menuLayout.removeAllViews();
        }

        void buildMenu() {
            // Built once per binding; later swipes reuse it.
            if (menu != null) {
                return;
            }
            menu = new SwipeMenu(getContext(), rows.getItemViewType(position));
            menuCreator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                button.setTextColor(item.titleColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setBackground(item.background);
                if (item.icon != 0) {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener that returns false, or no listener at all, closes the row
                        // after the click; position is read at click time.
                        if (menuItemClickListener == null || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                            close(SwipeRow.this);
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(item.marginLeft, 0, item.marginRight, 0);
                menuLayout.addView(button, params);
            }
            // The menu's width has changed from 0, so the row has to be measured again.
            requestLayout();
        }

        int menuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.items) {
                    // Two items 150 wide with 5 pixel margins on each side add up to 320; before
                    // buildMenu the total is 0.
                    width += item.marginLeft + item.width + item.marginRight;
                }
            }
            return width;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content always takes the full list width and sets the row height; the menu is
            // forced to that same height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = content.getMeasuredHeight();
            menuLayout.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, b - t);
            // The menu sits just beyond the row's right edge, outside its bounds, and comes into
            // view only as the row scrolls horizontally.
            menuLayout.layout(r - l, 0, r - l + menuLayout.getMeasuredWidth(), b - t);
        }
    }

    /** Hands the list the adapter's rows, each inside a SwipeRow. */
    private class RowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.getCount();
        }

        @Override
        public Object getItem(int position) {
            return rows.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return rows.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return rows.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return rows.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return rows.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused only as SwipeRows, and the old inner view is handed to the adapter
            // as its convertView.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(parent.getContext());
            row.bind(rows.getView(position, row.content, row), position);
            return row;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // Registering with both lets change notices from the caller's adapter reach the list.
            rows.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            rows.unregisterDataSetObserver(observer);
        }
    }
}
