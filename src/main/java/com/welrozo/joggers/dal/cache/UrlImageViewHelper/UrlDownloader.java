/*
 * Contract for a pluggable URL fetcher. canDownloadUrl says whether an implementation handles a
 * given URL, and download reports the stream through UrlDownloaderCallback or runs errorCallback.
 * allowCache says whether results may be cached.
 */
package com.welrozo.joggers.dal.cache.UrlImageViewHelper;

import android.content.Context;

import java.io.InputStream;

public interface UrlDownloader {
    public interface UrlDownloaderCallback {
        public abstract void onDownloadComplete(UrlDownloader downloader,
                InputStream stream, String url);
    }

    public abstract boolean canDownloadUrl(String url);

    public abstract void download(Context context, String url,
            String filepath, UrlDownloaderCallback callback,
            Runnable errorCallback);

    public abstract boolean allowCache();

}
