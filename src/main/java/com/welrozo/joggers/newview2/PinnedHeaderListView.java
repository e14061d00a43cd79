/*
 * Extends XListView with sectioned rows. Item clicks are turned into a section and an in-section
 * position through the SectionedBaseAdapter. After each draw, the header of the top section is
 * drawn over the list and pushed up as the next section's header arrives. The class also holds the
 * switch and the last-opened row that SlideView rows read and write, plus thin wrappers over
 * XListView's load-more footer.
 */
package com.welrozo.joggers.newview2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.welrozo.joggers.newview.SlideView;
import com.jalrabex.view.XListView;

/**
 * 可下拉刷新、上拉加载的分组列表，当前组的组头固定在顶部
 */
public class PinnedHeaderListView extends XListView {
	/** 上一次滑开的行 */
	public View mPreItemView;
	private View mPinned;
	private int mPinnedSection = -1;
	/** 行能否滑开 */
	public boolean isRightScoll = true;
	private boolean mPinHeaders = true;

	public interface OnItemClickListener {
		void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);

		void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);
	}

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
				SectionedBaseAdapter adapter = sectionedAdapter();
				// Raw positions count the list's header views first, so these are subtracted: with
				// one header view, a rawPosition of 4 is adapter position 3. Header and footer
				// rows fall outside the adapter range and are ignored.
				int position = rawPosition - getHeaderViewsCount();
				if (adapter == null || position < 0 || position >= adapter.getCount()) {
					return;
				}
				int section = adapter.getSectionForPosition(position);
				if (adapter.isSectionHeader(position)) {
					listener.onSectionClick(parent, view, section, id);
				} else {
					listener.onItemClick(parent, view, section, adapter.getPositionInSectionForPosition(position), id);
				}
			}
		});
	}

	/** 收起滑开的行 */
	public void hiddenRight(View view) {
		if (view instanceof SlideView) {
			((SlideView) view).shrink();
		}
	}

	public void setIsRightScoll(boolean isRightScoll) {
		this.isRightScoll = isRightScoll;
	}

	/** 是否把当前组的组头固定在顶部 */
	public void setPinHeaders(boolean pinHeaders) {
		mPinHeaders = pinHeaders;
		invalidate();
	}

	/** 隐藏上拉加载的底部 */
	public void setHideLoadMore() {
		hidFootview();
	}

	/** 3表示没有更多数据，不再上拉加载；0保持可加载 */
	public void stopLoadMore(int state) {
		stopLoadMore();
		if (state == 3) {
			setPullLoadEnable(false);
		}
	}

	private SectionedBaseAdapter sectionedAdapter() {
		ListAdapter adapter = getAdapter();
		// When header or footer views are present, ListView returns a wrapper around the adapter,
		// so it is unwrapped before the type check.
		if (adapter instanceof android.widget.WrapperListAdapter) {
			adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionedBaseAdapter adapter = sectionedAdapter();
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		// Nothing is pinned while a list header view is still at the top, which makes first
		// negative.
		if (!mPinHeaders || adapter == null || first < 0 || first >= adapter.getCount()) {
			return;
		}
		int section = adapter.getSectionForPosition(first);
		// A new header view is fetched only when the top section changes, and the old view is
		// passed in for reuse.
		if (section != mPinnedSection || mPinned == null) {
			mPinned = adapter.getSectionHeaderView(section, mPinned, this);
			mPinnedSection = section;
		}
		mPinned.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinned.layout(0, 0, getWidth(), mPinned.getMeasuredHeight());
		int offset = 0;
		if (first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1) && getChildCount() > 1) {
			// Child 1 is the row after the first visible one. When it is the next section's
			// header, the pinned header moves up by the overlap: a 40px header with that row's top
			// at 25 is drawn at -15, so the two never overlap.
			offset = Math.min(0, getChildAt(1).getTop() - mPinned.getHeight());
		}
		canvas.save();
		canvas.translate(0, offset);
		mPinned.draw(canvas);
		canvas.restore();
	}
}
