/*
 * Callbacks for one watermark download, keyed by its url.
 */
package com.welrozo.picture.listener;

public interface DownLoadWaterListener {

    void startDownLoad(String url);

    void onProgress(String url, int percent);

    void onDownLoadFail(String url);

    void onDownLoadSucess(String url);

}
