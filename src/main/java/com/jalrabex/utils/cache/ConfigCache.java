/*
 * Keeps downloaded JSON text as files under hupu/joggers/cache on external storage, one file per
 * URL, and returns it only while the file is fresh enough. Freshness is the age of the file's
 * last-modified time. getUrlCache scales the limit by connection type, while getContentCache uses
 * one fixed limit. The Context used for the network checks is static and set by the constructor,
 * so an instance must exist before either lookup runs.
 */
package com.jalrabex.utils.cache;

import android.content.Context;
import android.os.Environment;

import network.NetworkUtil;

import java.io.File;
import java.io.IOException;

public class ConfigCache {

    public static final int CONFIG_CACHE_WIFI_TIMEOUT = 15* 60 * 1000;
    public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 60* 60 * 1000;
    /**
     * 8640000 * 10 = 86,400,000 ms, which is 24 hours. The product fits in an int before it is
     * widened to long.
     */
    public static final long CONFIG_CACHE_POST_TIMEOUT = 8640000 * 10;
    /**
     * Shared by all instances; each new ConfigCache replaces it.
     */
    private static Context context;

    public ConfigCache(Context context) {
        ConfigCache.context = context;
    }

    /**
     * 获取内容缓存<br>
     *
     * 缓存时间 wifi: 15*60*1000<br>
     * mobile net: 60*60*1000<br>
     *
     * @param url
     *            链接
     * @return 缓存的Json字符串
     */
    public String getUrlCache(String url) {
        String data = null;
        if (url != null) {
            File jsonFile = new File(getExternalCacheDir().getPath() + "/" + StringUtils.replaceUrlWithPlus(url));
            // The file is read when it is at most 15 minutes old on Wi-Fi, at most 60 minutes old
            // on mobile, and any age when neither check reports true. With a network available, a
            // file dated in the future (negative age) is rejected. Example: a 20-minute-old file
            // gives null on Wi-Fi but is read on mobile.
            if (jsonFile.exists() && jsonFile.isFile()) {
                // 计算文件时长
                long fileTime = System.currentTimeMillis() - jsonFile.lastModified();

                // 判断是否有网对时长的影响
                if ((!NetworkUtil.isNetworkAvailable(context) || fileTime >= 0)

                        && (!NetworkUtil.isWifi(context) || fileTime <= CONFIG_CACHE_WIFI_TIMEOUT)

                        && (!NetworkUtil.isMobile(context) || fileTime <= CONFIG_CACHE_MOBILE_TIMEOUT)) {
                    try {
                        data = FileUtils.readTextFile(jsonFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    /**
     * 添加缓存<br>
     *
     * @param jsonResult
     * @param url
     */
    public void setUrlCache(String jsonResult, String url) {
        // Overwrites any earlier entry for the same URL, which also resets its age. Write errors
        // are only printed.
        File jsonFile = new File(getExternalCacheDir().getPath() + "/" + StringUtils.replaceUrlWithPlus(url));
        try {
            FileUtils.writeTextFile(jsonFile, jsonResult);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File getExternalCacheDir() {
        File externalCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                + "hupu/joggers/cache");
        if (!externalCacheDir.exists()){
            externalCacheDir.mkdirs();
        }
        return externalCacheDir;
    }

    /**
     * 获取服务端缓存<br>
     * 缓存时间 所有网络 8640000*10<br>
     */
    public String getContentCache(String url) {
        String data = null;
        if (url != null) {
            File jsonFile = new File(getExternalCacheDir().getPath() + "/" + StringUtils.replaceUrlWithPlus(url));
            // Unlike getUrlCache, the 24-hour limit holds even when no network is available.
            if (jsonFile.exists() && jsonFile.isFile()) {
                // 计算文件时长
                long fileTime = System.currentTimeMillis() - jsonFile.lastModified();
                // 判断是否有网对时长的影响
                if ((!NetworkUtil.isNetworkAvailable(context) || fileTime >= 0) && fileTime <= CONFIG_CACHE_POST_TIMEOUT) {
                    try {
                        data = FileUtils.readTextFile(jsonFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

}
