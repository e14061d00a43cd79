/*
 * Static entry points that start the IM and feedback SDKs in the main process and send a user
 * either into a customer-service chat or to the feedback page. initIM and initFeedback do nothing
 * in other processes. loginAndOpen re-initialises the kit with the stored credentials, logs in
 * when needed, and falls back to the feedback page on failure for non-service requests;
 * openFeedback is the shared last step.
 */
package com.jalrabex.aliIM;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mobileim.FeedbackAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.wxlib.util.SysUtil;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YunwangImHelper {
    public static void initIM(Application context) {
        // Advices are bound before the kit is initialised, so the custom chat UI and operations
        // are registered first.
        if (SysUtil.isMainProcess()){
            ChattingAdviceRegistrar.bindAdvices();
            ImKitManager.getInstance().init(context);
            YWAPI.enableSDKLogOutput(true);
        }
    }

    public static void initFeedback(Application app) {
        if(SysUtil.isMainProcess()){
            JSONObject jsonObject = new JSONObject();
            // A JSONException is only printed; initialisation continues with whatever keys were
            // already put.
            try {
                    jsonObject.put("loginTime", "登录时间");
                    jsonObject.put("visitPath", "设置，关于，意见反馈");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            FeedbackAPI.initFeedback(app, YWAPI.getAppKey(), "意见反馈", new IWxCallback() {
                
                @Override
                public void onSuccess(Object[] result) {
                    Log.i("FeedbackAPI", "initFeedback success ");
                }
                
                @Override
                public void onProgress(int progress) {
                    Log.v("FeedbackAPI", "initFeedback progress  "+progress);
                }
                
                @Override
                public void onError(int code, String message) {
                   Log.e("FeedbackAPI", "initFeedback error code: "+code+" content: "+message);
                }
            });
            // The extra info is handed over after initFeedback is called and carries the two
            // descriptive keys built above.
            FeedbackAPI.setAppExtInfo(jsonObject);
            FeedbackAPI.setCustomContact("", true);
        }
    }

    public static void loginAndOpen(final Context context, final boolean isKefu, final String token) {


        final String uid = ImKitManager.getInstance().getUserId();
        final String pass = ImKitManager.getInstance().getPassword();
        AppLog.e("jj", "order uid:" + uid + " key:" + ImKitManager.APP_KEY);
        // On every call the kit is rebuilt for this uid and the app key and init runs again,
        // before any login.
        ImKitManager.getInstance().initIMKit(uid, ImKitManager.APP_KEY);
        ImKitManager.getInstance().init(JalraBexApp.getAppInstance());
        // A non-service request without a token skips login and opens feedback at once; a service
        // request, or any request with a token, always goes through login first.
        if (!isKefu && TextUtils.isEmpty(token)) {
            openFeedback(context,token);
        } else {
            ImKitManager.getInstance().login(uid, pass, ImKitManager.APP_KEY, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            AppLog.d("jj", "loginYunOne success " + result + " isKefu " + isKefu);
                            if (isKefu) {
                                // On success a service request opens the chat activity for a fixed
                                // e-service contact built with the number 0.
                                Intent it = ImKitManager.getInstance().getIMKit().getChattingActivityIntent(new EServiceContact("虎扑跑步小助手", 0));
                                context.startActivity(it);
                            } else {
                                openFeedback(context,token);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int code, String errMessage) {
                            AppLog.log("jj", "loginYunOne error" + errMessage + " i " + code);
                            // A login failure still opens feedback for non-service requests;
                            // service requests only show the error message as a toast.
                            if (!isKefu) {
                                openFeedback(context,token);
                            } else {
                                Toast.makeText(context, ""+errMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

            );
        }
    }

    private static void openFeedback(Context context, String token) {
        // When the feedback SDK returns no intent, a toast is shown instead of starting an
        // activity.
        Intent intent = FeedbackAPI.getFeedbackActivityIntent();
        AppLog.log("jj", "feedBack "  +intent);
        if(intent != null){
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "进入意见反馈页面失败", Toast.LENGTH_SHORT).show();
        }
    }
}
