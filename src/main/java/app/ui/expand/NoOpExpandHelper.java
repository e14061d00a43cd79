/*
 * Accepts scroll updates without changing any view.
 */
package app.ui.expand;

public class NoOpExpandHelper extends ExpandHelper {

    @Override
    protected void applyProgress(float progress) {
    }

    @Override
    public void applyExpanded(boolean expanded) {
    }
}
