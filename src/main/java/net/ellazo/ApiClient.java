/*
 * Builds and sends signed HTTP requests for its subclasses. getDefualtBuilder seeds a
 * RequestBuilder with client id, time and stored token params plus a DefaultHttpFactory; a
 * subclass adds path, params and callback, builds an ApiParam and passes it to doGet or doPost.
 * Both first check connectivity, returning null and reporting through the callback or a toast when
 * offline. They then add a sign unless one is present and hand off to the AsyncHttpClientImpl
 * singleton. doPost also moves the four common params out of the body into the URL query.
 */
package net.ellazo;

import android.content.Context;
import android.widget.Toast;

import network.NetworkUtil;

import com.jalrabex.JalraBexApp;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.error.NetworkError;
import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpFactory;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.http.impl.AsyncHttpClientImpl;
import com.jalrabex.http.impl.DefaultHttpFactory;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NetworkUtils;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient {
    public HttpRequestHandle doGet(ApiParam param) {
        // The factory-built URL is used only to report a network failure; the request itself is
        // sent from param.
        String strFinalUrl = param.getHttpFactory().getUrl(param.getUrl());
        if (!checkNetwork(strFinalUrl, param.getHttpCallback())) {
            return null;
        }
        addSign(param.getParams());
        return AsyncHttpClientImpl.getInstance().doGet(param);
    }
    
    
    /**
     * addSign must run before fixParam: fixParam reads "sign" from the map and then removes it, so
     * in the other order the URL would carry "sign=null".
     */
    public HttpRequestHandle doPost(ApiParam param) {
        String strFinalUrl = param.getHttpFactory().getUrl(param.getUrl());
        if (!checkNetwork(strFinalUrl, param.getHttpCallback())) {
            return null;
        }
        addSign(param.getParams());
        fixParam(param);
        return AsyncHttpClientImpl.getInstance().doPost(param);
    }
    
    /**
     * 修复参数,将公共参数拼接到URL上
     */
    private void fixParam(ApiParam argParam){
    	 // With url "status/getHotRepair" and params client=c, time=t, sign=s, token=k, the URL
    	 // becomes "status/getHotRepair?client=c&time=t&sign=s&token=k"; a missing key is appended
    	 // as "null".
    	 StringBuilder sbRequest = new StringBuilder();
         sbRequest.append(argParam.getUrl());
         sbRequest.append("?client=");
         sbRequest.append(argParam.getParams().get("client"));
         sbRequest.append("&time=");
         sbRequest.append(argParam.getParams().get("time"));
         sbRequest.append("&sign=");
         sbRequest.append(argParam.getParams().get("sign"));
         sbRequest.append("&token=");
         sbRequest.append(argParam.getParams().get("token"));
         argParam.setUrl(sbRequest.toString());
         // Removing the keys afterwards keeps them out of the POST body, so each is sent once, in
         // the query.
         argParam.getParams().remove("client");
         argParam.getParams().remove("time");
         argParam.getParams().remove("sign");
         argParam.getParams().remove("token");
    }

    /**
     * Returns false when there is no network. The callback then gets a NetworkError, a null second
     * argument and the URL; with no callback, a short toast is shown instead.
     */
    private boolean checkNetwork(String url, HttpCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(JalraBexApp.getAppInstance())) {
            if (callback != null) {
                callback.onFailure(new NetworkError(), null, url);
            } else {
                Toast.makeText(JalraBexApp.getAppInstance(), "当前网络不可用...",
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;

    }

    /**
     * Each call makes a fresh builder and param map, so "time" is stamped when the builder is
     * made, not when the request is sent; "token" is "" when none is stored.
     */
    public RequestBuilder getDefualtBuilder() {
        RequestBuilder builder = new RequestBuilder();
        builder.setParams(initParams()).setHttpFactory(
                new DefaultHttpFactory());
        return builder;
    }

    private Map<String, String> initParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client", NetworkUtil
                .getClientId(JalraBexApp.getAppInstance()));
        params.put("time", TimeUtil.getTimeString());
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        return params;
    }

    /**
     * The sign covers only the params present at this moment. A caller that already set "sign", as
     * UploadApi does, keeps its own value, and only a verbose log line records it.
     */
    private void addSign(Map<String, String> params) {
        if (!params.containsKey("sign")) {
            params.put("sign", RequestUtils.getRequestSign(params));
        } else {
            SchemeLog.verbose("zwb", "addSign not Auto");
        }
    }

    /**
     * The constructor is private, so instances come only from ApiClient through getDefualtBuilder.
     * Nothing in the builder sets context, method or headers, so build passes them as null.
     */
    public static class RequestBuilder {
        private Context context;
        private String path;
        private Map<String, String> params;
        private HttpFactory httpFactory;
        private String method;
        private HttpCallback callback;
        private Map<String, List<String>> multiParams;
        private Map<String, String> headers;

        private RequestBuilder() {
        }

        public RequestBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * A value that HuRunUtils.isEmpty reports as empty is stored as "", so the key is still
         * sent and included in the sign.
         */
        public RequestBuilder addParam(String key, String value) {
            if (this.params == null) {
                this.params = new HashMap<String, String>();
            }
            if(!HuRunUtils.isEmpty(value)){
                this.params.put(key, value);
            }else{
                this.params.put(key, "");
            }
            return this;
        }

        private RequestBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setHttpFactory(HttpFactory httpFactory) {
            this.httpFactory = httpFactory;
            return this;
        }

        public RequestBuilder setCallback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder setMultiParams(Map<String, List<String>> multiParams) {
            this.multiParams = multiParams;
            return this;
        }

        /**
         * Adding a key that is already present replaces its earlier list.
         */
        public RequestBuilder addMultiParam(String key, List<String> value) {
            if (this.multiParams == null) {
                this.multiParams = new HashMap<String, List<String>>();
                this.multiParams.put(key, value);
            } else {
                this.multiParams.put(key, value);
            }
            return this;
        }

        public ApiParam build() {
            return new ApiParam(context, path, params, headers,
                    multiParams, method, httpFactory, callback);
        }
    }
}
