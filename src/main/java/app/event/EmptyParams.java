/*
 * Adds no fields; the no-argument constructor defaults to not cacheable and retry count -1.
 */
package app.event;

public class EmptyParams extends BaseParams{

    public EmptyParams() {
        this(false, -1);
    }

    public EmptyParams(boolean cacheable, int retryCount) {
        super(cacheable, retryCount);
    }
}
