/*
 * Pairs a string key with an integer index; the two-argument constructor uses cacheable false and
 * retry count -1.
 */
package app.event;

public class KeyIndexParams extends BaseParams {

    public String key;
    public int index = -1;

    public KeyIndexParams(String key, int index) {
        this(key, index, false, -1);
    }

    public KeyIndexParams(String key, int index, boolean cacheable, int retryCount) {
        super(cacheable, retryCount);
        this.key = key;
        this.index = index;
    }
}
