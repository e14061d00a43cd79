/*
 * Builds and sends the running-related HTTP requests through the inherited ApiClient. Each method
 * starts from getDefualtBuilder(), sets a callback, a path and parameters, builds an ApiParam and
 * passes it to doGet or doPost, returning the resulting HttpRequestHandle. Most methods then add a
 * "sign" entry computed by RequestUtils.getRequestSign from the parameter map as it stands after
 * build(), so only entries present at that moment feed the signature. Three methods install a
 * DefaultHttpFactory whose ParserTool turns the raw response string into a typed ResultModel
 * carrying the result and a status code and message; the others set no factory.
 */
package com.welrozo.joggers.running.bll.api;

import net.ellazo.ApiClient;

import com.welrozo.joggers.running.dal.model.HistoryResultModel;
import com.welrozo.joggers.running.dal.model.LoggerModel;
import com.welrozo.joggers.running.dal.model.ModifyHistoryResultModel;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.data.HistoryAllEntity;
import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.DefaultHttpFactory;
import com.jalrabex.model.ResultModel;
import com.jalrabex.packet.HistoryResponse;
import com.jalrabex.packet.ModifyHistoryResponse;
import com.jalrabex.parser.ParserTool;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Run API 接口
 * <p/>
 * <ul>
 * <li>getHistoryByDids 获得指定did的跑步记录</li>
 * <li>modifyHistory 修改跑步历史记录</li>
 * <li>runningData 上传跑步数据</li>
 * <li>shareRunRecord 分享跑步记录成功后通知服务器</li>
 * <li>modifyMyRunData 修改相关跑步数据</li>
 * <li>clientOdd 发送相关错误信息给服务器</li>
 * <li>getHistoryByYear 获得某年的相关跑步记录</li>
 * <li>getTips 请求相关tips</li>
 * </ul>
 *
 */
public class RunApi extends ApiClient {

    /**
     * Requests "run/history" with only the callback and path as parameters; timeLine is not added
     * to the request. No sign is added, and the response goes through the custom parser below
     * instead of the builder's own handling.
     */
    public HttpRequestHandle history(String timeLine, HttpCallback callback) {
        return doGet(
                getDefualtBuilder()
                        .setCallback(callback)
                        .setPath("run/history").setHttpFactory(new DefaultHttpFactory() {
                    // Overriding getParserTool is how this request gets a HistoryResultModel back;
                    // the callback receives whatever parser() returns.
                    @Override
                    public ParserTool getParserTool() {
                        return new ParserTool() {
                            @Override
                            public ResultModel parser(String str, Type type) throws Exception {
                                // Builds the result in two passes over the same string:
                                // HistoryResponse deserializes the body into the history entity,
                                // then a separate JSONObject parse reads the "status" block.
                                HistoryResultModel rs = new HistoryResultModel();
                                HistoryResponse bs = new HistoryResponse(str);
                                // deserialize() must run before getHistoryAllEntity(), because the
                                // entity is read from the response object after it has parsed str.
                                bs.deserialize();
                                rs.result = bs.getHistoryAllEntity();
                                // new JSONObject throws on a body that is not a JSON object, and
                                // the exception leaves parser() through its throws clause.
                                JSONObject jsonObject = new JSONObject(str);
                                JSONObject stauts = jsonObject.optJSONObject("status");
                                // optJSONObject returns null when "status" is absent or is not an
                                // object; in that case rs.status is left unset. When it is
                                // present, optString gives "" for a missing code or msg.
                                if (stauts != null) {
                                    rs.status = new ResultModel.StatusModel();
                                    rs.status.code = stauts.optString("code");
                                    rs.status.msg = stauts.optString("msg");
                                }
                                return rs;
                            }
                        };
                    }
                })
                        .build()
        );
    }

    /**
     * 修改历史记录
     *
     * @param timeLine
     * @param callback
     * @return
     */
    public HttpRequestHandle modifyHistory(String timeLine, HttpCallback callback) {
        // Sends timeLine as a GET parameter to "run/modifyHistory" and parses the reply with the
        // same two-pass pattern as history(), but into a ModifyHistoryResultModel. No sign is
        // added here.
        return doGet(
                getDefualtBuilder()
                        .setCallback(callback)
                        .addParam("timeLine", timeLine)
                        .setPath("run/modifyHistory").setHttpFactory(new DefaultHttpFactory() {
                    @Override
                    public ParserTool getParserTool() {
                        return new ParserTool() {
                            @Override
                            public ResultModel parser(String str, Type type) throws Exception {
                                // Same status handling as history(): a missing "status" object
                                // leaves rs.status unset, and missing code or msg fields become
                                // empty strings.
                                ModifyHistoryResultModel rs = new ModifyHistoryResultModel();
                                ModifyHistoryResponse bs = new ModifyHistoryResponse(str);
                                bs.deserialize();
                                rs.result = bs.getModifyHistory();
                                JSONObject jsonObject = new JSONObject(str);
                                JSONObject stauts = jsonObject.optJSONObject("status");
                                if (stauts != null) {
                                    rs.status = new ResultModel.StatusModel();
                                    rs.status.code = stauts.optString("code");
                                    rs.status.msg = stauts.optString("msg");
                                }
                                return rs;
                            }
                        };
                    }
                })
                        .build()
        );
    }

    /**
     * 上传跑步数据
     *
     * @param city
     * @param mileage
     * @param elapsedtime
     * @param calorie
     * @param updatetime
     * @param order
     * @param coordinate
     * @param points
     * @param targetType
     * @param targetRate
     * @param runMood
     * @param expressionId
     * @param detailSpeed
     * @param recordImgCount
     * @param southWestPoint
     * @param northEastPoint
     * @param five_time
     * @param ten_time
     * @param half_mtime
     * @param mara_time
     * @param medal
     * @param maxDid
     * @param detailElevationCurve
     * @param overSpeedMS
     * @param detailFootstepsCurve
     * @param detailSpeedCurve
     * @param detailElevationFold
     * @param detailFootstepsFold
     * @param detailElevation
     * @param detailFootsteps
     * @param detailStride
     * @param tipsString
     * @param callback
     * @return
     */
    public HttpRequestHandle runningData(String city, String mileage, long elapsedtime, int calorie, long updatetime, String order, String coordinate, String points,
                                         String targetType, String targetRate, String runMood, String expressionId, String detailSpeed, int recordImgCount, String southWestPoint,
                                         String northEastPoint, String five_time, String ten_time, String half_mtime, String mara_time, String medal, String maxDid,
                                         String detailElevationCurve, int overSpeedMS, String detailFootstepsCurve, String detailSpeedCurve, String detailElevationFold,
                                         String detailFootstepsFold, String detailElevation, String detailFootsteps, String detailStride, String tipsString, HttpCallback callback) {
        // The builder only receives the scalar fields plus values read from
        // MySharedPreferencesMgr. Missing QQ token, openid and gearId are sent as "", and
        // tmp_run_days defaults to "1". record_img is always the literal "[]". Numeric arguments
        // are turned into decimal strings, so elapsedtime 3600 is sent as "3600".
        ApiParam apiParam = getDefualtBuilder()
                .setCallback(callback)
                .addParam("city", city)
                .addParam("mileage", mileage)
                .addParam("elapsedtime", Long.toString(elapsedtime))
                .addParam("calorie", Integer.toString(calorie))
                .addParam("updatetime", Long.toString(updatetime))
                .addParam("order", order)
                .addParam("target_type", targetType)
                .addParam("target_rate", targetRate)
                .addParam("run_mood", runMood)
                .addParam("expression_id", expressionId)
                .addParam("recordImgCount", Integer.toString(recordImgCount))
                .addParam("five_time", five_time)
                .addParam("ten_time", ten_time)
                .addParam("half_mtime", half_mtime)
                .addParam("mara_time", mara_time)
                .addParam("medal", medal)
                .addParam("max_did", maxDid)
                .addParam("overSpeed", Integer.toString(overSpeedMS))
                .addParam("qq_acc_token", MySharedPreferencesMgr.getString("user_qqaccesstoken", ""))
                .addParam("qq_openid", MySharedPreferencesMgr.getString("user_baseqqopenid", ""))
                .addParam("record_img", "[]")
                .addParam("gearId", MySharedPreferencesMgr.getString("gearId_key", ""))
                .addParam("tipsString", tipsString)
                .addParam("tmp_run_days", MySharedPreferencesMgr.getString("medal_maxtemp_rundays", "1"))          //高温相关天数
                .setPath("run/runningData").build();
        // The signature is computed here, before the coordinate and detail strings are added. It
        // therefore covers only the parameters set on the builder above. Moving these put calls
        // above this line would change what the signature is computed from.
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        // These entries go straight into the parameter map after build() and after signing. They
        // are still posted with the request because doPost receives the same apiParam.
        apiParam.getParams().put("southWestPoint", southWestPoint);
        apiParam.getParams().put("northEastPoint", northEastPoint);
        apiParam.getParams().put("coordinate", coordinate);
        apiParam.getParams().put("point_coordinate", points);
        apiParam.getParams().put("detail_speed", detailSpeed);
        apiParam.getParams().put("detail_speed_curve", detailSpeedCurve);
        apiParam.getParams().put("detail_elevation_curve", detailElevationCurve);
        apiParam.getParams().put("detail_footsteps_curve", detailFootstepsCurve);
        apiParam.getParams().put("detail_elevation_fold", detailElevationFold);
        apiParam.getParams().put("detail_footsteps_fold", detailFootstepsFold);
        apiParam.getParams().put("detail_elevation", detailElevation);
        apiParam.getParams().put("detail_footsteps", detailFootsteps);
        apiParam.getParams().put("detail_stride", detailStride);
        // The request is sent as a POST carrying every entry in the map, the sign included.
        return doPost(apiParam);
    }

    /**
     * 修改跑步数据
     *
     * @param did
     * @param recordImgCount
     * @param runMood
     * @param expressionId
     * @param callback
     * @return
     */
    public HttpRequestHandle modifyMyRunData(String did, String recordImgCount, String runMood,
                                             String expressionId, HttpCallback callback) {
        // Updates an existing record identified by did. recordImgCount is already a String here,
        // unlike in runningData, and record_img is again the fixed "[]".
        ApiParam apiParam = getDefualtBuilder()
                .setCallback(callback)
                .addParam("did", did)
                .addParam("recordImgCount", recordImgCount)
                .addParam("run_mood", runMood)
                .addParam("expression_id", expressionId)
                .addParam("record_img", "[]")
                .setPath("run/modifyMyRunData").build();
        // Signed over all five builder parameters; nothing is added afterwards, so the whole map
        // is covered.
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));

        return doPost(apiParam);
    }

    /**
     * 通过年份获取相关记录
     *
     * @param year
     * @param callback
     * @return
     */
    public HttpRequestHandle getHistoryByYear(String year, HttpCallback callback) {
        // Only year varies. page "1", did "0" and offset "2000" are fixed, so every call asks for
        // the same first page of that year with those values.
        ApiParam apiParam = getDefualtBuilder()
                .setCallback(callback)
                .addParam("year", year)
                .addParam("page", "1")
                .addParam("did", "0")
                .addParam("offset", "2000")
                .setPath("run/yearHistory").build();
        // The sign covers year, page, did and offset, and the request is sent as a GET.
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }

    /**
     * 传跑步页面的相关错误信息
     *
     * @param loggerModel
     * @param callback
     * @return
     */
    public HttpRequestHandle clientOdd(LoggerModel loggerModel, HttpCallback callback) {
        // Turns the fields of a LoggerModel into string parameters for "status/clientOdd", with
        // log_type fixed at "1". Primitive fields go through String.valueOf. electric_quantity is
        // the drop between the start and end readings, for example startQuantity 80 and
        // endQuantity 65 give "15"; a rise gives a negative number.
        ApiParam apiParam = getDefualtBuilder()
                .setCallback(callback)
                .addParam("log_type", "1")
                .addParam("order_id", loggerModel.orderId)
                .addParam("versionCode", loggerModel.versioncode)
                .addParam("restart_sub_process_count", String.valueOf(loggerModel.subprocesscount))
                .addParam("restart_host_process_count", String.valueOf(loggerModel.mainprocesscount))
                .addParam("is_bress_quit", String.valueOf(loggerModel.backKeyCount))
                .addParam("device_type", loggerModel.manufactory)
                .addParam("device_release", loggerModel.androidver)
                .addParam("sensor", String.valueOf(loggerModel.sensor))
                .addParam("client_id", loggerModel.clientID)
                .addParam("uid", loggerModel.uid)
                .addParam("home_key_count", String.valueOf(loggerModel.homeKeyCount))
                .addParam("allsteps", String.valueOf(loggerModel.allSteps))
                .addParam("costtime", String.valueOf(loggerModel.costtime))
                .addParam("mileage", String.valueOf(loggerModel.mileage))
                .addParam("linemileage", String.valueOf(loggerModel.linemileage))
                .addParam("start_count", String.valueOf(loggerModel.startCount))
                .addParam("continue_count", String.valueOf(loggerModel.continueCount))
                .addParam("auto_pause", String.valueOf(loggerModel.autoPauseCount))
                .addParam("auto_continue", String.valueOf(loggerModel.autoContineCount))
                .addParam("first_point_time", String.valueOf(loggerModel.firstPoint))
                .addParam("log_content", loggerModel.event)
                .addParam("is_gps_open", String.valueOf(loggerModel.isGpsOpen))
                .addParam("is_network", String.valueOf(loggerModel.isNetWork))
                .addParam("gps_count", String.valueOf(loggerModel.gpsCount))
                .addParam("powerdown_count", String.valueOf(loggerModel.powerDownCount))
                .addParam("electric_quantity", String.valueOf(loggerModel.startQuantity - loggerModel.endQuantity))
                .addParam("highest_temperature", String.valueOf(loggerModel.hightesTemperature))
                .setPath("status/clientOdd").build();
        // Signed after every field is added, so the whole log record feeds the signature before it
        // is posted.
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doPost(apiParam);
    }

    /**
     * 通过相关id获取跑步历史记录
     *
     * @param dids
     * @param callback
     * @return
     */
    public HttpRequestHandle getHistoryByDids(String dids, HttpCallback callback) {
        // dids is sent unchanged as one parameter; ContrastController passes a bracketed list such
        // as "[123]". Unlike history(), the custom parser fills a HistoryAllEntity directly from a
        // single JSONObject.
        ApiParam apiParam = getDefualtBuilder()
                .setCallback(callback)
                .addParam("dids", dids)
                .setPath("run/getHistoryByDids").setHttpFactory(new DefaultHttpFactory() {
                    @Override
                    public ParserTool getParserTool() {
                        return new ParserTool() {
                            @Override
                            public ResultModel parser(String str, Type type) throws Exception {
                                // The JSON is parsed only once: both paser and parserStatus read
                                // the same jsonObject. The status is therefore produced by the
                                // entity rather than read here by hand.
                                HistoryAllEntity result = new HistoryAllEntity();
                                JSONObject jsonObject = new JSONObject(str);
                                result.paser(jsonObject);
                                HistoryResultModel rs = new HistoryResultModel();
                                rs.result = result;
                                // rs.status is whatever parserStatus returns for this object.
                                rs.status = result.parserStatus(jsonObject);
                                return rs;
                            }
                        };
                    }
                })
                .build();
        // The sign is added after build() but before doGet, so it is sent along with dids.
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));

        return doGet(apiParam);
    }

    /**
     * 设置同步跑步心情
     *
     * @param sync
     * @param callback
     * @return
     */
    public HttpRequestHandle setSyncRunMoodPost(String sync, HttpCallback callback) {
        // Sends the sync value as given, and posts it signed to "user/setSyncRunMoodPost".
        ApiParam apiParam = getDefualtBuilder()
                .setCallback(callback)
                .addParam("sync", sync)
                .setPath("user/setSyncRunMoodPost").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doPost(apiParam);
    }

    /**
     * 检查版本更新
     *
     * @param versionCode
     * @param callback
     * @return
     */
    public HttpRequestHandle getAppPackageVersion(int versionCode, HttpCallback callback) {
        // versionCode + "" turns the int into its decimal string. packageChannel comes from the
        // static ApiUrls.channelName at call time.
        ApiParam apiParam = getDefualtBuilder()
                .setCallback(callback)
                .addParam("versionCode", versionCode + "")
                .addParam("packageChannel", ApiUrls.channelName)
                .setPath("status/getAppPackage").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }

    /**
     * 得到我的装备列表
     *
     * @param type
     * @param page
     * @param callback
     * @return
     */
    public HttpRequestHandle getMyEquipmentList(int type, int page, HttpCallback callback) {
        // type and page are sent as decimal strings. Calling setCallback after addParam is fine,
        // because every setter returns the same builder before build().
        ApiParam apiParam = getDefualtBuilder()
                .addParam("type", String.valueOf(type))
                .addParam("page", String.valueOf(page))
                .setCallback(callback)
                .setPath("user/myGearList").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }

    /**
     * 分享跑步记录成功
     *
     * @param order_id
     * @return
     */
    public HttpRequestHandle shareRunRecord(String order_id, HttpCallback callback) {
        // order_id is sent under the parameter name "order", not "order_id".
        ApiParam apiparam = getDefualtBuilder().setCallback(callback)
                .addParam("order", order_id)
                .setPath("user/shareRunRecordSuccess").build();
        apiparam.getParams().put("sign", RequestUtils.getRequestSign(apiparam
                .getParams()));
        return doGet(apiparam);
    }

    /**
     * 获取提示词
     *
     * @param callback
     * @return
     */
    public HttpRequestHandle getTips(HttpCallback callback) {
        // Carries no parameters of its own: the sign is computed over whatever getDefualtBuilder()
        // put in the map.
        ApiParam apiParam = getDefualtBuilder()
                .setCallback(callback)
                .setPath("status/tips").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }

}
