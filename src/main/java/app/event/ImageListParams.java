/*
 * Bundles an Activity, a list of strings, a maximum count and a column count with the base caching
 * and retry settings; the constructor stores the list by reference and checks no values.
 */
package app.event;

import android.app.Activity;

import java.util.ArrayList;

public class ImageListParams extends BaseParams{

    public Activity activity;
    public ArrayList<String> list;
    public int maxCount;
    public int columns;

    public ImageListParams(Activity activity, ArrayList<String> list, int maxCount, int columns, boolean cacheable, int retryCount) {
        super(cacheable, retryCount);
        this.activity = activity;
        this.list = list;
        this.maxCount = maxCount;
        this.columns = columns;
    }
}
