/*
 * Maps a scroll offset to an expand or collapse effect on one view and leaves the visual work to
 * subclasses through applyProgress and applyExpanded. Inside the window from minOffset to
 * minOffset + range, the progress fraction is passed on; outside it, the view snaps to an end
 * state. The view, minOffset and range must be set before onScroll, because progress divides by
 * range and subclasses act on the view.
 */
package app.ui.expand;

import android.view.View;

public abstract class ExpandHelper {

    private View view;
    private float minOffset;
    private float range;
    /**
     * True while the last offset seen was inside the window, not whether the view is expanded; it
     * makes the first offset outside the window trigger exactly one snap.
     */
    private boolean expanded;

    /**
     * Applies partial progress while the offset lies within [minOffset, minOffset + range];
     * outside that window the view snaps to collapsed or expanded.
     */
    public void onScroll(final float offset) {

        if (isInRange(offset)) {
            expanded = true;
            applyProgress(getProgress(offset));
        } else if (expanded) {
            expanded = false;
            // Rounding the out-of-window progress picks the nearer end: with minOffset 100 and
            // range 50, offset 160 gives 1.2, rounds to 1 and expands, while offset 90 gives -0.2,
            // rounds to 0 and collapses.
            int progress = Math.round(getProgress(offset));
            applyExpanded(!(progress < 1));
        } else if (minOffset > offset) {
            applyExpanded(false);
        } else if ((offset) > getMaxOffset()) {
            applyExpanded(true);
        }

    }

    public void setView(View view) {
        this.view = view;
    }

    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public View getView() {
        return view;
    }

    public float getMinOffset() {
        return minOffset;
    }

    public float getRange() {
        return range;
    }

    protected float getMaxOffset() {
        return minOffset + range;
    }

    protected boolean isInRange(final float offset) {
        return minOffset <= offset && offset <= getMaxOffset();
    }

    protected float getProgress(final float offset) {
        return (offset - getMinOffset()) * 1f / getRange();
    }

    protected abstract void applyProgress(float progress);

    public abstract void applyExpanded(boolean expanded);

}
