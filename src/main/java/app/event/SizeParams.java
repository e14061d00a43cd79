/*
 * Carries a width and a height; the two-argument constructor uses not cacheable and retry count
 * -1, with no range checks.
 */
package app.event;

public class SizeParams extends BaseParams {

    public int width = 0;
    public int height = 0;

    public SizeParams(int w, int h) {
        this(w, h, false, -1);
    }

    public SizeParams(int w, int h, boolean cacheable, int retryCount) {
        super(cacheable, retryCount);
        this.width = w;
        this.height = h;
    }
}
