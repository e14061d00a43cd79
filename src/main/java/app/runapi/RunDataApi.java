/*
 * Builds and sends the signed HTTP requests for run targets and for per-week or per-month run
 * data. Every method puts one value under a single parameter on its own path, adds a sign computed
 * from the built parameter map, and sends the request. Target setters use doPost and data queries
 * use doGet. Each returns the request handle that presenters keep so they can cancel it.
 */
package app.runapi;

import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.utils.RequestUtils;

import net.ellazo.ApiClient;

/**
 * 跑步相关api
 */
public class RunDataApi extends ApiClient {

    /**
     * 设置周目标
     * 
     * @param mileage 目标里程
     * @param callback 服务器返回结果回调
     * @return HttpRequestHandle
     */
    public HttpRequestHandle postTargetByWeek(String mileage, HttpCallback callback) {
        ApiParam param = getDefualtBuilder().setCallback(callback)
                .addParam("mileage", mileage).setPath("run/targetByWeek").build();
        // The sign is computed from the parameter map as built at this point and is added last, so
        // a parameter added after this line would not be part of its input.
        param.getParams().put("sign", RequestUtils.getRequestSign(param.getParams()));
        return doPost(param);
    }

    /**
     * 设置月目标
     * 
     * @param mileage 目标里程
     * @param callback 服务器返回结果回调
     * @return HttpRequestHandle
     */
    public HttpRequestHandle postTargetByMonth(String mileage, HttpCallback callback) {
        ApiParam param = getDefualtBuilder().setCallback(callback)
                .addParam("mileage", mileage).setPath("run/targetByMonth").build();
        // Same build-then-sign order as the week target request.
        param.getParams().put("sign", RequestUtils.getRequestSign(param.getParams()));
        return doPost(param);
    }

    /**
     * 获取周度跑步数据
     * 
     * @param week 年周
     * @param callback 服务器返回结果回调
     * @return HttpRequestHandle
     */
    public HttpRequestHandle getRunDataByWeek(String week, HttpCallback callback) {
        // The period value goes under the key yw; the week presenter builds it from two array
        // entries, padding the second to two digits.
        ApiParam param = getDefualtBuilder().setCallback(callback)
                .addParam("yw", week).setPath("run/runDataByWeek").build();
        param.getParams().put("sign", RequestUtils.getRequestSign(param.getParams()));
        return doGet(param);
    }

    /**
     * 获取月度跑步数据
     * 
     * @param month 年月
     * @param callback 服务器返回结果回调
     * @return HttpRequestHandle
     */
    public HttpRequestHandle getRunDataByMonth(String month, HttpCallback callback) {
        // The period goes under ym, which the month presenter formats as a four-digit year
        // followed by a two-digit month number.
        ApiParam param = getDefualtBuilder().setCallback(callback)
                .addParam("ym", month).setPath("run/runDataByMonth").build();
        param.getParams().put("sign", RequestUtils.getRequestSign(param.getParams()));
        return doGet(param);
    }

    /**
     * 获取周度总跑步数据
     * 
     * @param week 年周
     * @param callback 服务器返回结果回调
     * @return HttpRequestHandle
     */
    public HttpRequestHandle getTotalRunDataByWeek(String week, HttpCallback callback) {
        // Takes the same yw value as getRunDataByWeek but requests totals from a separate path.
        ApiParam param = getDefualtBuilder().setCallback(callback)
                .addParam("yw", week).setPath("run/totalRunDataByWeek").build();
        param.getParams().put("sign", RequestUtils.getRequestSign(param.getParams()));
        return doGet(param);
    }

    /**
     * 获取月度总跑步数据
     * 
     * @param month 年月
     * @param callback 服务器返回结果回调
     * @return HttpRequestHandle
     */
    public HttpRequestHandle getTotalRunDataByMonth(String month, HttpCallback callback) {
        // Takes the same ym value as getRunDataByMonth; the month presenter reads its result
        // through convertTotalModel.
        ApiParam param = getDefualtBuilder().setCallback(callback)
                .addParam("ym", month).setPath("run/totalRunDataByMonth").build();
        param.getParams().put("sign", RequestUtils.getRequestSign(param.getParams()));
        return doGet(param);
    }
}
