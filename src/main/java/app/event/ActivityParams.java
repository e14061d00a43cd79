/*
 * Carries an Activity, a silent flag and a title along with the inherited caching and retry
 * settings, all set once by the constructor.
 */
package app.event;

import android.app.Activity;

public class ActivityParams extends BaseParams {

    public Activity activity;
    public String title;
    public boolean silent;

    public ActivityParams(Activity activity, boolean silent, String title, boolean cacheable, int retryCount) {
        super(cacheable, retryCount);
        this.activity = activity;
        this.silent = silent;
        this.title = title;
    }
}
