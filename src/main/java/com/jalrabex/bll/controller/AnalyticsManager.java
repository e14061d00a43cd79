/*
 * Single shared instance that reports custom analytics events through MobclickAgent, with the
 * application instance as context.
 */
package com.jalrabex.bll.controller;

import com.jalrabex.JalraBexApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    public static AnalyticsManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so exactly one instance is
     * created lazily without locking.
     */
    private static class SingletonHolder {
        private static AnalyticsManager instance = new AnalyticsManager();
    }

    /**
     * 发送自定义统计事件
     */
    public void sendEvent(String eventId, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEvent(JalraBexApp.getAppInstance(), eventId, map);
    }
}
