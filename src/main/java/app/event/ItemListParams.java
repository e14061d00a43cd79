/*
 * Wraps a string list; the one-argument constructor delegates with cacheable false and retry count
 * -1.
 */
package app.event;

import java.util.ArrayList;

public class ItemListParams extends BaseParams {

    public ArrayList<String> items;

    public ItemListParams(ArrayList<String> items) {
        this(items, false, -1);
    }

    public ItemListParams(ArrayList<String> items, boolean cacheable, int retryCount) {
        super(cacheable, retryCount);
        this.items = items;
    }
}
