/*
 * Requests banner data for a posi value from the status/getBanner path and signs the query before
 * the GET is sent; the class also holds string constants for banner-related names.
 */
package com.jalrabex.banner;

import net.ellazo.ApiClient;

import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.utils.RequestUtils;

public class BannerApi extends ApiClient {
    public final static String groupBanner2 = "groupBanner2";
    public final static String ActBanner = "ActBanner";
    public final static String bbsBanner = "bbsBanner";
    public final static String init = "initAnd";
    public final static String bbsFocusPic = "bbsFocusPic";
    public final static String actRecBanner = "actRecBanner";
    public final static String startRun = "startRun";
    public final static String finishRun = "finishRun";
    public final static String mainButton = "mainButton";
    public final static String gearNewsBanner = "gearNewsBanner";
    public final static String userBanner = "userBanner";

    /**
     * 根据参数 posi 获取banner，请求参数附带签名
     */
    public HttpRequestHandle getBanner(HttpCallback handler, String posi) {

        // The callback and posi are set before build, so the params map already holds posi when
        // the sign is computed from it.
        ApiParam api = getDefualtBuilder().setCallback(handler).addParam("posi", posi).setPath("status/getBanner").build();
        // The sign is computed from the params as they stand and then added to the same map, so a
        // param added after this line would not be an input to it.
        api.getParams().put("sign", RequestUtils.getRequestSign(api.getParams()));
        return doGet(api);

    }


}
