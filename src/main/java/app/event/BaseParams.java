/*
 * Holds the cacheable flag and retry count that subclasses pass up through this constructor.
 */
package app.event;

public class BaseParams {
    public boolean cacheable = false; //是否可缓存
    public int retryCount = -1;

    public BaseParams(boolean cacheable, int retryCount) {
        this.cacheable = cacheable;
        this.retryCount = retryCount;
    }
}
