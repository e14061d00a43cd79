/*
 * Changes a view's layout height linearly from startHeight to endHeight as progress runs from 0 to
 * 1. At the end states it switches between visible with wrap-content height and gone.
 */
package app.ui.expand;

import android.view.View;
import android.view.ViewGroup;

public class HeightExpandHelper extends ExpandHelper {

    private int startHeight;
    private int endHeight;

    public HeightExpandHelper(int startHeight, int endHeight) {
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    public int getHeightDelta() {
        return endHeight - startHeight;
    }

    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    public int getEndHeight() {
        return endHeight;
    }

    public int getStartHeight() {
        return startHeight;
    }

    public void setEndHeight(int endHeight) {
        this.endHeight = endHeight;
    }

    @Override
    public void applyExpanded(boolean expanded) {
        if (expanded) expand();
        else collapse();
    }

    public void expand() {
        // The expanded state uses WRAP_CONTENT instead of endHeight, so the final height comes
        // from the content rather than the configured end value.
        getView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getView().setVisibility(View.VISIBLE);
        getView().requestLayout();

    }

    public void collapse() {
        getView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getView().setVisibility(View.GONE);
    }

    @Override
    protected void applyProgress(float progress) {
        View view = getView();
        view.setVisibility(View.VISIBLE);
        // Height grows linearly and is truncated to an int: start 40, end 200 and progress 0.5
        // give 40 + 160 * 0.5 = 120 pixels.
        int deltaHeight = (int) (getStartHeight() + getHeightDelta() * progress);
        view.getLayoutParams().height = deltaHeight;
        view.requestLayout();
    }

}
