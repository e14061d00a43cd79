/*
 * Sends a set of server requests through a JalraBexActivity's sendRequest, each with a numeric
 * request code, a DataResponseHandler bound to that activity and a signature computed by
 * RequestUtils from a map of fields. Each method builds two collections: the signed map, usually
 * holding the device id, the stored token, a time string and the request fields, and a
 * PanHttpReqParam that carries only the request fields. The time string from TimeUtil is also
 * passed as sendRequest's first argument. Instances hold no request state, and getStatus always
 * returns 0.
 */
package app.store;

import android.content.Context;

import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.panda.net.http.PanHttpReqParam;

import java.util.HashMap;
import java.util.Map;

public class SocialRequests extends BaseStatus {

    /**
     * Public and set lazily by getInstance; the constructor is public too, so other instances can
     * exist.
     */
    public static SocialRequests instance;

    /**
     * The context is neither stored nor used.
     */
    public SocialRequests(Context context) {
    }

    public static SocialRequests getInstance(Context context) {
        if (instance == null) {
            instance = new SocialRequests(context);
        }
        return instance;
    }

    /**
     * Returns whatever sendRequest returns, while the other methods discard it; did and offset go
     * out as decimal strings in both collections.
     */
    public boolean loadFileList(long did, String direc, int offset, JalraBexActivity activity) {
        PanHttpReqParam requestParam = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String unique = TimeUtil.getTimeString();

        // client, token and time are signed here but are not among the request parameters.
        params.put("client", activity.mDeviceId);
        params.put("token",
                MySharedPreferencesMgr.getString("token", ""));
        params.put("time", unique);
        params.put("did", String.valueOf(did));
        params.put("direc", direc);
        params.put("offset", String.valueOf(offset));

        requestParam.put("did", String.valueOf(did));
        requestParam.put("direc", direc);
        requestParam.put("offset", String.valueOf(offset));

        return activity
                .sendRequest(
                        unique,
                        8,
                        null,
                        requestParam,
                        new DataResponseHandler(
                                activity),
                        false,
                        RequestUtils
                                .getRequestSign(params));
    }

    /**
     * Signs only client and dids, with no token or time, although the time string is still passed
     * to sendRequest.
     */
    public void requestDeleteByDids(String dids, JalraBexActivity activity) {
        PanHttpReqParam requestParam = new PanHttpReqParam();
        Map<String, String> await = new HashMap<String, String>();
        String now = TimeUtil.getTimeString();

        await.put("client", activity.mDeviceId);
        await.put("dids", dids);

        requestParam.put("dids", dids);

        activity.sendRequest(now,
                99, null,
                requestParam,
                new DataResponseHandler(
                        activity), false, RequestUtils.getRequestSign(await));
    }

    /**
     * Sends no request parameters and signs only client, token and time; the boolean argument is
     * true here and in requestPending, false in the other three methods.
     */
    public void requestAuthorized(JalraBexActivity activity) {
        Map<String, String> await = new HashMap<String, String>();
        String now = TimeUtil.getTimeString();

        await.put("client", activity.mDeviceId);
        await.put("token",
                MySharedPreferencesMgr.getString("token", ""));
        await.put("time", now);

        activity.sendRequest(now,
                45, null,
                null,
                new DataResponseHandler(
                        activity), true, RequestUtils.getRequestSign(await));
    }

    /**
     * The order ids string goes unchanged into both collections, so any joining format is up to
     * the caller.
     */
    public void cancelOrders(String orders, JalraBexActivity activity) {
        PanHttpReqParam requestParam = new PanHttpReqParam();
        Map<String, String> params = new HashMap<String, String>();
        String currentTime = TimeUtil.getTimeString();
        params.put("client", activity.mDeviceId);
        params.put("token",
                MySharedPreferencesMgr.getString("token", ""));
        params.put("time", currentTime);
        params.put("order_ids", orders);

        requestParam.put("order_ids", orders);
        activity.sendRequest(currentTime,
                100025, null,
                requestParam,
                new DataResponseHandler(activity),
                false, RequestUtils.getRequestSign(params));
    }

    /**
     * Same shape as requestAuthorized, differing only in the request code.
     */
    public void requestPending(JalraBexActivity activity) {
        Map<String, String> await = new HashMap<String, String>();
        String now = TimeUtil.getTimeString();

        await.put("client", activity.mDeviceId);
        await.put("token",
                MySharedPreferencesMgr.getString("token", ""));
        await.put("time", now);

        activity.sendRequest(now,
                100046, null,
                null,
                new DataResponseHandler(
                        activity), true, RequestUtils.getRequestSign(await));
    }

    @Override
    public int getStatus() {
        return 0;
    }
}
