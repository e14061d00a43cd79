/*
 * Fixes the base settings at not cacheable with a retry count of -1.
 */
package app.event;

public class DefaultParams extends BaseParams {

    public DefaultParams() {
        super(false, -1);
    }
}
