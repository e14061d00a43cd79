package com.jalrabex.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlSecretUtils {

    /**
     * Adds the signed client, time and token params to a web page address, as the API requests carry
     * them; other schemes and addresses already signed stay as they are.
     */
    public static String initSecret(String url, String deviceId) {
        if (HuRunUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                || uri.getQueryParameter("sign") != null) {
            return url;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("client", deviceId == null ? "" : deviceId);
        params.put("time", TimeUtil.getTimeString());
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        builder.appendQueryParameter("sign", RequestUtils.getRequestSign(params));
        return builder.build().toString();
    }
}
