/*
 * After the rows are drawn, dispatchDraw gets the header view for the section of the first visible
 * adapter row from a PinnedSectionedHeaderAdapter. It sizes that view to the list's width and
 * draws it over the top of the list. The view is rebuilt only when the section changes, and the
 * old view is passed back to the adapter for reuse. When the row just below the top one is itself
 * a section header, the pinned header moves up by the overlap, so the incoming header appears to
 * push it out.
 */
package com.jalrabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section at its top drawn over the rows, pushed up by the
 * next section's header.
 */
public class PinnedHeaderListView extends ListView {
    private View pinned;
    private int pinnedSection = -1;

    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // first is an adapter position, so list header views are subtracted. Nothing is pinned
        // while a list header is at the top, while the adapter is not sectioned, or when first is
        // past the adapter's end.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (!(adapter instanceof PinnedSectionedHeaderAdapter) || first < 0 || first >= adapter.getCount()) {
            return;
        }
        PinnedSectionedHeaderAdapter sections = (PinnedSectionedHeaderAdapter) adapter;
        int section = sections.getSectionForPosition(first);
        // The view is also rebuilt when the previous call returned null.
        if (section != pinnedSection || pinned == null) {
            pinned = sections.getSectionHeaderView(section, pinned, this);
            pinnedSection = section;
        }
        if (pinned == null) {
            return;
        }
        // The header is exactly as wide as the list. Its height is left unspecified so it takes
        // its natural height.
        pinned.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinned.layout(0, 0, getWidth(), pinned.getMeasuredHeight());
        int offset = 0;
        if (first + 1 < adapter.getCount() && sections.isSectionHeader(first + 1) && getChildCount() > 1) {
            // getChildAt(1) is the row after the top one. Example: with a pinned height of 40 and
            // the next header's top at 25, the offset is -15 and the pinned header slides up. With
            // that top at 60, min(0, 20) gives 0 and there is no shift.
            offset = Math.min(0, getChildAt(1).getTop() - pinned.getHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        pinned.draw(canvas);
        canvas.restore();
    }
}
