/*
 * Carries a title, content, a showLoading flag and an Activity; the three-argument constructor
 * passes a null Activity, not cacheable and retry count -1, so callers needing an Activity must
 * use the full constructor.
 */
package app.event;

import android.app.Activity;

public class ShareParams extends BaseParams {

    public String title;
    public String content;
    public boolean showLoading;
    public Activity activity;

    public ShareParams(String title, String content, boolean showLoading) {
        this(title, content, showLoading, false, -1, null);
    }

    public ShareParams(String title, String content, boolean showLoading, boolean cacheable, int retryCount, Activity activity) {
        super(cacheable, retryCount);
        this.title = title;
        this.content = content;
        this.showLoading = showLoading;
        this.activity = activity;
    }
}
