/*
 * Carries a tag with a start and an end index; the three-argument constructor defaults to not
 * cacheable with retry count -1. No order between the two indexes is checked.
 */
package app.event;

public class RangeParams extends BaseParams {

    public int startIndex, endIndex;
    public String tag;

    public RangeParams(String tag, int startIndex, int endIndex) {
        this(tag, startIndex, endIndex, false, -1);
    }

    public RangeParams(String tag, int startIndex, int endIndex, boolean cacheable, int retryCount) {
        super(cacheable, retryCount);

        this.tag = tag;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
