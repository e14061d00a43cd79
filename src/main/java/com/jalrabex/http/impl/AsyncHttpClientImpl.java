/*
 * Runs GET and POST requests on one shared loopj AsyncHttpClient. Each call converts an ApiParam's
 * params, file paths and headers to library types, resolves the full URL through its HttpFactory
 * and returns a wrapped handle. ResultResponseHandler copies Set-Cookie headers into the WebView
 * cookie manager and rejects non-200 or empty responses. It then parses the body on the client's
 * thread pool into the type named by the callback's generic superclass. Parse outcomes go to a
 * main-thread Handler, which calls success, converter success or failure.
 */
package com.jalrabex.http.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jalrabex.JalraBexApp;
import com.jalrabex.bll.converter.Converter;
import com.jalrabex.common.AppLog;
import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpClient;
import com.jalrabex.http.HttpFactory;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.model.ResultModel;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AsyncHttpClientImpl implements HttpClient {

    /**
     * Comes from the application, and the same application client supplies the thread pool used
     * for parsing in ResultResponseHandler.
     */
    private com.loopj.android.http.AsyncHttpClient httpClient;

    private AsyncHttpClientImpl() {
        this.httpClient = JalraBexApp.getAppInstance().getAsynHttpClient();
    }

    public static AsyncHttpClientImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization builds it once even with concurrent callers.
     */
    private static class InstanceHolder {
        public static final AsyncHttpClientImpl instance = new AsyncHttpClientImpl();
    }

    /**
     * Installs a persistent cookie store holding two fixed cookies, each on path "/" under a
     * wildcard domain; it replaces the store the shared client had.
     */
    private void initCookies() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(JalraBexApp.getAppInstance());
        BasicClientCookie cookie = new BasicClientCookie("name1", "value1");
        cookie.setVersion(1);
        cookie.setDomain("*.portal.example");
        cookie.setPath("/");
        cookieStore.addCookie(cookie);
        BasicClientCookie secondCookie = new BasicClientCookie("name2", "value2");
        secondCookie.setVersion(2);
        secondCookie.setDomain("*.runapp.example");
        secondCookie.setPath("/");
        cookieStore.addCookie(secondCookie);
        this.httpClient.setCookieStore(cookieStore);
    }


    @Override
    public HttpRequestHandle doGet(ApiParam apiParam) {
        // Stays null when the map is null or empty, so the request carries no parameters; each key
        // becomes one parameter.
        RequestParams requestParams = null;
        Map<String, String> tempparams = apiParam.getParams();
        if (tempparams != null && tempparams.size() > 0) {
            requestParams = new RequestParams();
            for (String key : tempparams.keySet()) {
                requestParams.put(key, tempparams.get(key));
            }
        }


        // Each entry becomes one BasicHeader; null is passed when there are no headers.
        Header[] headers = null;
        Map<String, String> tempheaders = apiParam.getHeaders();
        if (tempheaders != null && tempheaders.size() > 0) {
            List<Header> headerList = new ArrayList<Header>();
            for (String key : tempheaders.keySet()) {
                String value = tempheaders.get(key);
                BasicHeader basicHeader = new BasicHeader(key, value);
                headerList.add(basicHeader);
            }
            headers = headerList.toArray(new Header[headerList.size()]);
        }

        // The stored URL is relative; ResultResponseHandler resolves it again the same way for its
        // callbacks.
        String apiurl = apiParam.getHttpFactory().getUrl(apiParam.getUrl());
        RequestHandle requestHandle = this.httpClient.get(apiParam.getContext(),
                apiurl, headers, requestParams,
                new ResultResponseHandler(apiParam));
        // Wrapped so callers can cancel without the library's RequestHandle type.
        return new AsyncHttpClientReuqestHandleImpl(
                requestHandle);
    }

    @Override
    public HttpRequestHandle doPost(ApiParam apiParam) {

        RequestParams requestParams = null;
        final Map<String, String> tempparams = apiParam.getParams();
        if (tempparams != null && tempparams.size() > 0) {
            requestParams = new RequestParams();
            for (String key : tempparams.keySet()) {
                requestParams.put(key, tempparams.get(key));
            }
        }

        // files
        final Map<String, List<String>> tempFilesMap = apiParam.getFilesMap();
        // Files share the RequestParams of the form fields, which is created here when there were
        // none, so a files-only request still gets a body.
        if (tempFilesMap != null && tempFilesMap.size() > 0) {
            if (requestParams == null) {
                requestParams = new RequestParams();
            }
            for (String key : tempFilesMap.keySet()) {
                List<String> filePathList = tempFilesMap.get(key);
                for (String filePath : filePathList) {
                    try {
                        File file = new File(filePath);
                        // A missing file throws and is caught just below: its stack trace is
                        // printed and it is skipped, while the other files are still added.
                        if (!file.exists()) {
                            throw new FileNotFoundException(
                                    "Not found filepath : "
                                            + file.getPath());
                        }
                        // The MIME type comes from FileUtils for each file.
                        requestParams.put(key, file, FileUtils.getMIMEType(file));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        Header[] headers = null;
        final Map<String, String> tempheaders = apiParam.getHeaders();
        if (tempheaders != null && tempheaders.size() > 0) {
            List<Header> headerList = new ArrayList<Header>();
            for (String key : tempheaders.keySet()) {
                String value = tempheaders.get(key);
                BasicHeader basicHeader = new BasicHeader(key, value);
                headerList.add(basicHeader);
            }
            headers = headerList.toArray(new Header[headerList.size()]);
        }

        String apiurl = apiParam.getHttpFactory().getUrl(apiParam.getUrl());


        // Unlike GET, the ApiParam's content type is sent along with the body.
        RequestHandle requestHandle = this.httpClient.post(apiParam.getContext(),
                apiurl, headers, requestParams, apiParam.getContentType(),
                new ResultResponseHandler(apiParam));
        return new AsyncHttpClientReuqestHandleImpl(
                requestHandle);

    }

    /**
     * Bridges the library's text response callbacks to an HttpCallback; one instance is created
     * per request and holds that request's ApiParam.
     */
    private static class ResultResponseHandler extends TextHttpResponseHandler {


        private ApiParam param;
        private HttpCallback callback;
        /**
         * Resolved once with the same factory as the request and passed to every callback method.
         */
        private String url;

        public ResultResponseHandler(ApiParam param) {
            this.param = param;
            this.url = param.getHttpFactory().getUrl(param.getUrl());
            this.callback = param.getHttpCallback();
        }


        /**
         * Delegates to the factory's ParserTool with the target type; any exception is rethrown
         * and turned into a failure message in run().
         */
        public ResultModel parseResult(String result,
                                       HttpFactory httpFactory, Type resultType) throws Exception {
            try {
                return httpFactory.getParserTool().parser(result, resultType);
            } catch (Exception e) {
                throw e;
            }
        }

        /**
         * Transport-level failures go straight to the callback with the response text the library
         * received; no parsing is attempted.
         */
        @Override
        public void onFailure(final int statusCode, final Header[] headers, String response, Throwable e) {

            // 错误处理
            this.callback.onFailure(e, response, this.url);

            AppLog.verbose("httplog", "onSuccess onFailure statusCode= " + statusCode + " throwable=" + e.toString());
        }

        /**
         * createInstance must run before getInstance, which otherwise throws. The raw Set-Cookie
         * value is stored for the request URL and for two fixed wildcard domain strings, then sync
         * flushes it to storage.
         */
        public static void syncCookie(Header header, String url, Context context) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager cookieSyncManager =
                    CookieSyncManager.getInstance();
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setCookie(url, header.getValue());
                cookieManager.setCookie("*.portal.example",
                        header.getValue());
                cookieManager.setCookie("*.runapp.example",
                        header.getValue());
                cookieSyncManager.sync();
            }
        }

        /**
         * Checks run in order: cookies first, so they are stored even if the response is then
         * rejected, then status, empty body and result type. Each rejection calls onFailure once
         * and returns.
         */
        @Override
        public void onSuccess(final int statusCode, Header[] headers,
                              final String response) {

            // syncCookie
            if (headers != null && headers.length > 0) {
                for (Header header : headers) {
                    // Names are compared ignoring case, so "Set-Cookie" and "set-cookie" both
                    // match; each matching header is synced on its own.
                    if ("set-cookie".compareToIgnoreCase(header.getName()) == 0) {
                        syncCookie(header, this.url, JalraBexApp.getAppInstance());
                    }
                }
            }

            // Only exactly 200 counts; a 204 reaching here, for example, fails with a message that
            // includes the status code.
            if (statusCode != 200) {

                AppLog.verbose("httplog", "onSuccess onFailure statusCode=" + statusCode);

                // 错误处理
                this.callback.onFailure(
                        new Throwable("StatusCode is " + statusCode), response,
                        this.url);
                return;
            }

            // 解析处理
            if (HuRunUtils.isEmpty(response)) {

                // An empty or missing body fails before any parsing is tried.
                AppLog.verbose("httplog", "onSuccess onFailure responseString=null");


                // 错误处理
                this.callback
                        .onFailure(new Throwable("Response is Null"), response, this.url);
                return;
            }

            // Without a concrete type argument on the callback's class the parser has no target
            // type, so the request fails here.
            final Type resultType = getResultType(callback);
            if (resultType == null) {


                AppLog.verbose("httplog", "onSuccess onFailure Parser Type is null");

                // 错误处理
                this.callback.onFailure(new Throwable("Parser Type is null"),
                        response, this.url);
                return;
            }

            // 解析线程池
            JalraBexApp.getAppInstance().getAsynHttpClient().getThreadPool().execute(
                    new Runnable() {
                        // UI线程
                        final private Handler handler = new Handler(
                                Looper.getMainLooper()) {
                            // The Handler is bound to the main looper, so whichever message run()
                            // sends, the callback is invoked on the UI thread.
                            @Override
                            public void handleMessage(final Message msg) {
                                super.handleMessage(msg);
                                // what 0 is a plain success, 1 an error carrying a Throwable, 2 a
                                // converted success carrying {resultModel, viewModel}; run()
                                // builds exactly one of these.
                                switch (msg.what) {
                                    case 0:
                                        // 请求成功
                                        ResultModel resultModel = (ResultModel) msg.obj;
                                        callback.onSuccess(response,
                                                resultModel, url, false);
                                        break;
                                    case 1:
                                        // 请求错误
                                        Throwable throwable = (Throwable) msg.obj;
                                        callback.onFailure(throwable, response,
                                                url);
                                        break;
                                    case 2:
                                        // 解析并行转换成功 vo 和 vm
                                        Object[] params = (Object[]) msg.obj;
                                        // The array order set in run() is result model first and
                                        // view model second; both sides must change together.
                                        ResultModel resultModelVM = (ResultModel) params[0];
                                        Object vm = params[1];
                                        ((ConverterHttpCallback) callback)
                                                .onSuccess(response,
                                                        resultModelVM, vm, url,
                                                        false);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        };

                        // Parses off the main thread and only chooses the message to send; it
                        // never calls the callback directly.
                        @Override
                        public void run() {
                            Message msg = null;
                            try {
                                AppLog.json("httplog", url);

                                // 解析
                                ResultModel resultModel = parseResult(response,
                                        param.getHttpFactory(), resultType);


                                // A null model from the parser is treated as a parse error.
                                if (resultModel != null) {
                                    // code() is the result's own status, separate from HTTP 200;
                                    // any other value fails with the model's message as the
                                    // Throwable text.
                                    if (resultModel.code() == 200) {
                                        // The view model is computed here, still on the background
                                        // thread, so the main thread only delivers it.
                                        if (callback instanceof ConverterHttpCallback) {
                                            // 解析并行转换Vo 到 VM
                                            Converter conveter = ((ConverterHttpCallback) callback)
                                                    .getConveter();
                                            // A null converter fails the request even though
                                            // parsing succeeded.
                                            if (conveter != null) {
                                                Object object = conveter
                                                        .changeToViewModel(resultModel
                                                                .getResult());
                                                Object[] params = new Object[]{
                                                        resultModel, object};
                                                msg = handler
                                                        .obtainMessage(2);
                                                msg.obj = params;


                                            } else {
                                                msg = handler
                                                        .obtainMessage(1);
                                                msg.obj = new Throwable(
                                                        "Converter is error ,reason is Converter is Null");

                                                AppLog.verbose("httplog", "onSuccess onFailure Converter is error ,reason is Converter is Null");

                                            }
                                        } else {
                                            msg = handler.obtainMessage(0);
                                            msg.obj = resultModel;

                                        }
                                    } else {

                                        msg = handler.obtainMessage(1);
                                        msg.obj = new Throwable(resultModel.getMsg());


                                        AppLog.verbose("httplog", "onSuccess onFailure resultModel=" + resultModel.toString());
                                        AppLog.verbose("httplog", "onSuccess onFailure resultModel.getMsg= " + resultModel.getMsg());

                                    }
                                } else {
                                    msg = handler.obtainMessage(1);
                                    msg.obj = new Throwable(
                                            "Parser is error,reason is ResultModel is null");

                                    AppLog.verbose("httplog", "onSuccess onFailure Parser is error,reason is ResultModel is null");
                                }
                            } catch (Exception e) {
                                // Exceptions from parsing or conversion become a failure whose
                                // text includes the exception's message.
                                e.printStackTrace();
                                msg = handler.obtainMessage(1);
                                msg.obj = new Throwable(
                                        "Parser is error,reason is "
                                                + e.getMessage());

                                AppLog.verbose("httplog", "onSuccess onFailure Parser is error,reason is " + e.getMessage());
                            } finally {
                                // Every branch above, the catch included, assigns msg, so one
                                // message is sent per response.
                                msg.sendToTarget();
                            }

                        }
                    });

        }

        /**
         * 一般情况,返回实体类型
         */
        private Type getResultType(HttpCallback callback) {
            // Reads the first type argument of the class's direct generic superclass. An anonymous
            // new DefaultHttpCallback<SomeModel>() {} yields SomeModel, and a
            // ConverterHttpCallback<R, VM> subclass yields R. A plain new
            // DefaultHttpCallback<SomeModel>() has Object as its superclass, and a subclass of a
            // subclass has an unparameterized one, so both yield null.
            Class clazz = callback.getClass();
            Type suptype = clazz.getGenericSuperclass();
            Type resultType = null;

            // 一般情况,返回实体类型
            if (suptype instanceof ParameterizedType) {
                resultType = ((ParameterizedType) suptype)
                        .getActualTypeArguments()[0];
                return resultType;
            }

            return resultType;
        }
    }

}
