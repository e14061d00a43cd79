/*
 * Base class for business controllers. It sends signed POST requests, counts how many are in
 * flight, and reports loading state to a UI listener that it holds only weakly. A subclass builds
 * a request body and signature and calls sendRequest, which raises the packet counter and hands
 * the request to the app's shared async HTTP client; replies go to the supplied IHupuHttpHandler.
 * The counter drives loadDataStarted and loadDataComplete on the listener, and detachView or
 * onDataLoadCancelled reset it. The four-argument errorMsg records the code and then defers to the
 * subclass's three-argument overload.
 */
package com.jalrabex.controller;

import android.content.Context;

import network.NetworkUtil;

import com.jalrabex.JalraBexApp;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.handler.IHupuHttpHandler;
import com.jalrabex.listener.IDataComplete;
import com.jalrabex.listener.IDataLoadingEventListener;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.HttpResponseHandler;
import com.panda.net.http.IHttpResponse;
import com.panda.net.http.PanHttpReqParam;
import com.pyj.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 业务层控制基类，提供了对业务网络请求 、业务请求数据解析统一处理的功能
 */
public abstract class BaseBizController implements IDataComplete {

    /**
     * The view that subclasses cast and report to; it is set by a constructor or attachView and
     * cleared by detachView, so subclasses check it for null before using it.
     */
    protected IViewBase mView;
    public BaseActivity activity;
	
	/**
	 * Uses the application instance as context, so no Activity is held; the device id read here is
	 * sent as the client parameter of every request.
	 */
	public BaseBizController(){
	    mContext = JalraBexApp.getInstance();
	    mDeviceId = NetworkUtil.getDeviceId(mContext);
	}

	public BaseBizController(IViewBase mView){
		this.mView = mView;
		mContext = JalraBexApp.getInstance();
		mDeviceId = NetworkUtil.getDeviceId(mContext);
	}

    @Override
    public void errorMsg(Throwable exception, String content, int errorCode, int type) {
        // Stores the code in the shared errorCode field before delegating, so the subclass's
        // three-argument errorMsg can read it.
        this.errorCode = errorCode;
        errorMsg(exception, content, type);
    }

    protected String errorMsg = "";
    protected int errorCode = -1;
    /**
     * Never drops below zero, because decreasePacketCounter only decrements while the count is
     * positive.
     */
    private int mPackCounter = 0;// 网络请求控制,网络请求进来就分发 , 网络请求结束进行回收
    /**
     * Held weakly so a registered screen can still be garbage collected; every use checks both the
     * reference and get() for null.
     */
    private WeakReference<IDataLoadingEventListener> mLoadingIndicator = null;
    public int messageID1, messageID2;// 界面消息Id
    public Context mContext;
    /**
     * Optional loading message; when it is non-empty, increasePacketCounter passes it to
     * loadDataStarted(String).
     */
    private String text;
    public String mDeviceId;

    //虚方法
    protected void decode(long messageId, int messageCode, byte[] data) {
    }

    /**
     * 向界面通知data load的进行状态
     *
     * @param executor IDataLoadingEventListener 接口对象
     */
    public void setDataLoadingListener(IDataLoadingEventListener executor) {
        // A null executor leaves any earlier listener in place, unlike the two-argument overload,
        // which clears it.
        if (executor != null)// 同样要防止内存泄露问题
        {
            mLoadingIndicator = new WeakReference<IDataLoadingEventListener>(executor);
        }
    }

    public void setDataLoadingListener(IDataLoadingEventListener executor, int id) {
        if (executor != null)// 同样要防止内存泄露问题
        {
            mLoadingIndicator = new WeakReference<IDataLoadingEventListener>(executor);
        } else {
            // Null clears the listener, so later counter changes notify nobody.
            mLoadingIndicator = null;
        }
    }

    public void setDataLoadingListener(IDataLoadingEventListener executor, String text, int id) {
        if (executor != null)// 同样要防止内存泄露问题
        {
            mLoadingIndicator = new WeakReference<IDataLoadingEventListener>(executor);
        }
        // The text is stored even when executor is null, and a null or empty text brings back the
        // plain loadDataStarted call.
        this.text = text;
    }

    public void setDataLoadingStatus(boolean b) {
        if (mLoadingIndicator != null && mLoadingIndicator.get() != null)
            mLoadingIndicator.get().setLoadStatus(b);
    }

    /**
     * 向界面通知： data load开始
     */
    protected void increasePacketCounter() {
        mPackCounter++;
        // Start is reported on every request, not only the first; with two overlapping requests,
        // loadDataStarted fires twice.
        if (mPackCounter > 0 && mLoadingIndicator != null && mLoadingIndicator.get() != null) {
            if (HuRunUtils.isEmpty(text)) {
                mLoadingIndicator.get().loadDataStarted();
            } else {
                mLoadingIndicator.get().loadDataStarted(text);
            }
        }
    }

    /**
     * 向界面通知data load完成
     */
    protected void decreasePacketCounter() {
        if (mPackCounter > 0) {
            mPackCounter--;
        }
        // Fires whenever the count ends at zero, including when it was already zero; with two
        // requests in flight, the first completion leaves 1 and notifies nothing, and the second
        // reaches 0 and notifies.
        if (mPackCounter == 0 && mLoadingIndicator != null && mLoadingIndicator.get() != null) {
            mLoadingIndicator.get().loadDataComplete();
        }
    }

    /**
     * 取消data load
     */

    public void onDataLoadCancelled() {
        // Forcing zero first makes the following call report loadDataComplete at once, however
        // many requests were still counted.
        mPackCounter = 0;
        decreasePacketCounter();
    }


    /**
     * 绑定具体的view对象
     *
     * @param view 底层数据层绑定view时，调用
     */
    public void attachView(final IViewBase view) {
        // A null view or the same view is ignored, so attachView can't be used to detach;
        // detachView does that.
        if (view == null || view == mView) {
            return;
        }
        this.mView = view;
    }


    /**
     * 解绑定具体的view对象
     */
    public void detachView() {
        if (mView != null) {
            mView = null;
        }
        // Also resets the counter, so a live loading listener receives loadDataComplete when the
        // view goes away.
        onDataLoadCancelled();
    }


    /**
     * 获取view对象
     */
    protected abstract IViewBase getViewListener();

    public boolean sendRequest(String time, int type, String tag, PanHttpReqParam entity,
                               IHupuHttpHandler responseListener, boolean closeCache, String sign) {
        // Delegates with the same time, type, tag, body, handler and signature.
        return sendRequest(time, type, tag, entity, responseListener, sign);
    }

    @Override
    public void onDataLoadCancelleds() {
        onDataLoadCancelled();
    }

    /**
     * 发送网络请求，必定会进行回调，不管是成功还是失败
     */
    public boolean sendRequest(String time, int type, final String tag, PanHttpReqParam entity,
                               final IHupuHttpHandler responseListener, String sign) {
        // With no network, no request is made and the counter is left unchanged; the handler still
        // gets onFailure, with type 1 rather than the request type, and the method returns false.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            increasePacketCounter();
            // The token is read from shared preferences on each call and defaults to empty, which
            // leaves a bare "&token=" at the end.
            String token = "&token=" + MySharedPreferencesMgr.getString("token", "");
            // Types above ApiUrls.extendedTimeoutTypeThreshold use postRequestExtended and the rest use
            // postRequest. Both send the same URL and forward callbacks unchanged. For example,
            // client "abc", time "123", sign "s" and token "t" give base +
            // "?client=abc&time=123&sign=s&token=t".
            if (type > ApiUrls.extendedTimeoutTypeThreshold) {
                JalraBexApp.getAppInstance().getAsynHttpClient().postRequestExtended(mContext,
                                ApiUrls.getUrlByType(type, tag) + "?" + "client=" + mDeviceId + "&time=" + time + "&sign=" + sign + token,
                                entity, new HttpResponseHandler(new IHttpResponse() {
                            @Override
                            public void onSuccess(Object obj, int type, HttpResponseHandler.ResponseData list) {
                                responseListener.onSuccess(obj, type, list);
                            }

                            @Override
                            public void onSuccess(Object obj, int type) {
                                responseListener.onSuccess(obj, type);
                            }

                            @Override
                            public void onFailure(Throwable exception, int type) {
                                responseListener.onFailure(exception, type);
                            }
                        }, type));
            } else {
                JalraBexApp.getAppInstance().getAsynHttpClient().postRequest(mContext,
                                ApiUrls.getUrlByType(type, tag) + "?" + "client=" + mDeviceId + "&time=" + time + "&sign=" + sign + token,
                                entity, new HttpResponseHandler(new IHttpResponse() {
                            @Override
                            public void onSuccess(Object obj, int type, HttpResponseHandler.ResponseData list) {
                                responseListener.onSuccess(obj, type, list);
                            }

                            @Override
                            public void onSuccess(Object obj, int type) {
                                responseListener.onSuccess(obj, type);
                            }

                            @Override
                            public void onFailure(Throwable exception, int type) {
                                responseListener.onFailure(exception, type);
                            }
                        }, type));
            }

            // True means the request was handed to the HTTP client, not that it succeeded; the
            // outcome arrives later through responseListener.
            return true;
        } else {
            responseListener.onFailure(new Throwable("网络未连接"), 1);
            return false;
        }
    }
}
