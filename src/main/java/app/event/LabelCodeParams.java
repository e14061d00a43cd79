/*
 * Pairs a string label with an integer code; the two-argument constructor uses cacheable false and
 * retry count -1.
 */
package app.event;

public class LabelCodeParams extends BaseParams {

    public String label;
    public int code = -1;

    public LabelCodeParams(String label, int code) {
        this(label, code, false, -1);
    }

    public LabelCodeParams(String label, int code, boolean cacheable, int retryCount) {
        super(cacheable, retryCount);
        this.label = label;
        this.code = code;
    }
}
