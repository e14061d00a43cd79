/*
 * Builds and sends account, phone and contacts requests for a view that implements IphoneView,
 * then turns each raw reply into that view's onSuccess or onFaile calls. Every request method
 * fills two maps from the same inputs: params holds the body fields, while signParams holds those
 * fields plus the device id, the stored token and one timestamp string.
 * RequestUtils.getRequestSign(signParams) turns that map into the signature passed to sendRequest.
 * Each method uses its own numeric request code, and parse switches on those same codes to choose
 * how the reply text is read. Replies and failures are dropped while mView is null.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.manager.UserBindingManager;
import com.welrozo.joggers.view.IphoneView;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.data.BindUserEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.InviteContactsResponse;
import com.jalrabex.packet.RegisterContactsResponse;
import com.jalrabex.packet.SearchContactsResponse;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoController extends BaseBizController {

    public static final int NOTIFI_MSG_FLAG =			0;
    public static final int TAB_MSG_LIST_FLAG =			1;

    /**
     * These four values are passed as the first argument of onSuccess in parse. They let one view
     * callback tell apart the contacts upload (1601010), the RegisterContactsResponse list (161),
     * the InviteContactsResponse list (162) and the search result (160).
     */
    public static final int FLAG_UPCONTACTS =	2;
    public static final int FLAG_CONTACTSLIST_R =	3;
    public static final int FLAG_CONTACTSLIST_I =	4;
    public static final int FLAG_SEARCHCONTACTS =	5;

    /**
     * The base class keeps the view as mView, and parse and errorMsg cast it to IphoneView, so the
     * view passed here must implement that interface.
     */
    public PhoneInfoController(IViewBase iView) {
        super(iView);
    }

    /**
     * Sends the profile edit under code 10001 as a multipart request. Every text field is both
     * signed and sent, but the picture file goes only into params under "header" and is left out
     * of signParams. occupation and signature are always sent as empty strings.
     */
    public void setUserInfo(String naem, File file, String height, String weight, int sex, String year, String mouth, String date,String province,String city){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        // The timestamp is read once and reused for the signed "time" field and for sendRequest,
        // so both carry the same string.
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        // The stored token defaults to "" when none has been saved; the request is still built and
        // signed.
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        signParams.put("nickname", naem);
        signParams.put("gender", String.valueOf(sex));
        signParams.put("height", height);
        signParams.put("weight", weight);
        signParams.put("birth_year", year);
        signParams.put("birth_month", mouth);
        signParams.put("birth_day", date);
        signParams.put("occupation","");
        // Whatever HuRunUtils.isEmpty treats as empty is replaced by "", and the params below
        // apply the same rule, so the signed and sent values match.
        signParams.put("province",HuRunUtils.isEmpty(province)?"":province);
        signParams.put("city",HuRunUtils.isEmpty(city)?"":city);
        signParams.put("signature","");

        params.put("nickname",naem);
        params.put("gender",String.valueOf(sex));
        params.put("height",height);
        params.put("weight",weight);
        params.put("birth_year",year);
        params.put("birth_month",mouth);
        params.put("birth_day",date);
        params.put("occupation","");
        params.put("province",HuRunUtils.isEmpty(province)?"":province);
        params.put("city",HuRunUtils.isEmpty(city)?"":city);
        params.put("signature","");
        // If the file is null or cannot be opened, the exception is only printed and the request
        // is still sent, just without the header part.
        try {
            params.put("header", new FileInputStream(file), file.getName(), FileUtils.getMIMEType(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // parse handles code 10001 by storing the returned profile fields in shared preferences.
        sendRequest(timeNow, 10001, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));

    }
    /**
     * Registers by phone under code 141020, sending the password, verification code, profile
     * fields and ApiUrls.channelName as packageChannel. As in setUserInfo, the picture goes only
     * into params as "header". parse handles the reply together with login code 141160.
     */
    public void phoneRegister(String phone,String pwd,String code,String nickname,int sex,String height,String weight,File file,String year,String mouth,String data,String province,String city){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        signParams.put("phone",phone);
        signParams.put("pwd",pwd);
        signParams.put("code",code);
        signParams.put("nickname", nickname);
        signParams.put("gender", String.valueOf(sex));
        signParams.put("height", height);
        signParams.put("weight", weight);
        signParams.put("birth_year", year);
        signParams.put("birth_month", mouth);
        signParams.put("birth_day", data);
        signParams.put("province",HuRunUtils.isEmpty(province)?"":province);
        signParams.put("city",HuRunUtils.isEmpty(city)?"":city);
        signParams.put("packageChannel", ApiUrls.channelName);

        params.put("packageChannel",ApiUrls.channelName);
        params.put("phone",phone);
        params.put("pwd",pwd);
        params.put("code",code);
        params.put("nickname",nickname);
        params.put("gender", String.valueOf(sex));
        params.put("height", height);
        params.put("weight", weight);
        params.put("birth_year", year);
        params.put("birth_month", mouth);
        params.put("birth_day", data);
        params.put("province",HuRunUtils.isEmpty(province)?"":province);
        params.put("city",HuRunUtils.isEmpty(city)?"":city);
        try {
            params.put("header", new FileInputStream(file), file.getName(), FileUtils.getMIMEType(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendRequest(timeNow, 141020, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));

    }


    /**
     * Logs in with phone and password under code 141160. parse treats the reply exactly like
     * registration and, on success, stores the parsed user in UserBindingManager.
     */
    public void phonelogin(String phone,String pwd){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        signParams.put("phone",phone);
        signParams.put("pwd",pwd);

        params.put("phone",phone);
        params.put("pwd",pwd);
        sendRequest(timeNow, 141160, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }

    /**
     * Binds a phone under code 151. parse checks the reply for an error the same way as login but
     * does not store the user.
     */
    public void bindPhone(String phone,String code,String pwd){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        signParams.put("phone",phone);
        signParams.put("pwd",pwd);
        signParams.put("code",code);

        params.put("phone",phone);
        params.put("pwd",pwd);
        params.put("code",code);
        sendRequest(timeNow, 151, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }

    /**
     * Requests a code for the phone under code 147, with flag sent as its decimal string (for
     * example, 2 becomes "2"). The view hears back only when result.is_success is "1".
     */
    public void getUserCode(String phone, int flag){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        signParams.put("phone",phone);
        signParams.put("flag",String.valueOf(flag));

        params.put("phone",phone);
        params.put("flag",String.valueOf(flag));
        sendRequest(timeNow, 147, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }

    /**
     * Checks a password under code 150. parse reports success only when result.is_success equals
     * "1" and sends nothing to the view for other replies.
     */
    public void vaildPwd(String pwd){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);
        signParams.put("pwd",pwd);

        params.put("pwd",pwd);
        sendRequest(timeNow, 150, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }

    /**
     * Changes the bound phone under code 148. parse handles the reply in the same case as 150 and
     * 164.
     */
    public void changePhone(String phone,String code){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);
        signParams.put("phone",phone);
        signParams.put("code",code);

        params.put("phone",phone);
        params.put("code",code);
        sendRequest(timeNow, 148, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }


    /**
     * Sends phone, code and new password under code 149. This is the only is_success case in parse
     * that also reports failure, passing the reply's "error" text to onFaile.
     */
    public void userFindPwd(String phone,String code,String pwd){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        signParams.put("phone",phone);
        signParams.put("code",code);
        signParams.put("pwd",pwd);

        params.put("phone",phone);
        params.put("code",code);
        params.put("pwd",pwd);
        sendRequest(timeNow, 149, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }

    /**
     * Uploads the caller's data string unchanged under code 1601010. The string is neither parsed
     * nor split here.
     */
    public void commitAddressBook(String data){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        signParams.put("data",data);

        params.put("data",data);


        SchemeLog.debug("QQ","commitAddress:"+data);

        sendRequest(timeNow, 1601010, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }

    /**
     * type picks the request code: exactly "1" sends 161 and any other value sends 162. equals is
     * called on type, so it must not be null. page is sent as its decimal string, so 3 becomes
     * "3".
     */
    public void getAddressBookList(String type,int page){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);
        signParams.put("type",type);
        signParams.put("page",page+"");
        params.put("type",type);
        params.put("page",page+"");
        if(type.equals("1"))
            sendRequest(timeNow, 161, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
        else
            sendRequest(timeNow, 162, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }

    /**
     * Searches contacts by name under code 160. This is the only request in the class that passes
     * true, instead of false, as the sixth argument of sendRequest.
     */
    public void searchAddressBook(String name,int page){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();

        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);
        signParams.put("name",name);
        signParams.put("page",page+"");
        params.put("name",name);
        params.put("page",page+"");

        sendRequest(timeNow, 160, null, params, new DataResponseHandler(this), true, RequestUtils.getRequestSign(signParams));
    }

    /**
     * Sends one friend request for uid with add_type fixed to "0". Code 35 has no branch in parse,
     * so a successful reply reaches no view callback.
     */
    public void requestAddFriend(String uid){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();
        params.put("uid",uid);
        params.put("add_type","0");
        signParams.put("uid",uid);
        signParams.put("add_type","0");
        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        sendRequest(timeNow, 35, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }


    /**
     * Works like requestAddFriend, but passes the caller's uids string and add_type through
     * unchanged under code 163. parse has no branch for 163 either.
     */
    public void batchAddFriend(String uids,String add_type){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();
        params.put("uids",uids);
        params.put("add_type",add_type);
        signParams.put("uids",uids);
        signParams.put("add_type",add_type);
        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        sendRequest(timeNow, 163, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }


    /**
     * Sends phone, password and code under code 164. parse reports the reply through the same
     * is_success check used for 150 and 148.
     */
    public void checkInfo(String phone,String pwd,String code){
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> signParams = new HashMap<String, String>();
        String timeNow=TimeUtil.getTimeString();
        params.put("phone",phone);
        params.put("pwd",pwd);
        params.put("code",code);
        signParams.put("phone",phone);
        signParams.put("pwd",pwd);
        signParams.put("code",code);
        signParams.put("client", mDeviceId);
        signParams.put("token", MySharedPreferencesMgr.getString("token", ""));
        signParams.put("time", timeNow);

        sendRequest(timeNow, 164, null, params, new DataResponseHandler(this), false, RequestUtils.getRequestSign(signParams));
    }

    @Override
    protected IViewBase getViewListener() {
        return mView;
    }

    /**
     * Reads successful replies in two stages. The switch handles the codes whose replies are read
     * field by field here. After it, the reply is logged and the contacts codes are turned into
     * response objects. Each switch case ends in break, so the log and the checks below also run
     * for switch codes, but none of those codes matches the checks. The only path that skips the
     * log is the early return in case 147.
     */
    @Override
    public void parse(String data, int requestCode) {
        if(mView!=null) {
            switch (requestCode) {
                // The profile fields are written to shared preferences before err is checked, so
                // they are stored whether or not the reply carries an error. A non-null err
                // becomes the onFaile message, and any exception, including unreadable JSON, is
                // reported with a fixed message.
                case 10001:
                    try {
                        JSONObject all = new JSONObject(data);
                        BindUserEntity binduser=new BindUserEntity();
                        binduser.paser(all);
                        MySharedPreferencesMgr.setString("header",binduser.header);
                        MySharedPreferencesMgr.setString("height",binduser.height);
                        MySharedPreferencesMgr.setString("weight",binduser.weight);
                        MySharedPreferencesMgr.setString("gender",binduser.gender);
                        MySharedPreferencesMgr.setString("age",binduser.age);
                        MySharedPreferencesMgr.setString("nickname",binduser.nickname);
                        if(binduser.err!=null) {
                            ((IphoneView) mView).onFaile(0,requestCode,null,binduser.err,requestCode);
                        } else {
                            ((IphoneView) mView).onSuccess(0,requestCode,null,"");
                        }
                    }catch(Exception e){
                        ((IphoneView) mView).onFaile(0,requestCode,null,"数据获取失败",requestCode);
                    }
                    break;
                // Registration and login share one handler. A non-null err goes to onFaile;
                // otherwise the parsed user becomes the current binding in UserBindingManager, and
                // only then is onSuccess called.
                case 141020:
                case 141160:
                    try {
                        JSONObject all = new JSONObject(data);
                        BindUserEntity bind=new BindUserEntity();
                        bind.paser(all);
                        if(bind.err!=null){
                            ((IphoneView) mView).onFaile(0,requestCode,null,bind.err,requestCode);
                        }else {
                            UserBindingManager.getInstance().setBindUser(bind);
                            ((IphoneView) mView).onSuccess(0,requestCode,null,"");
                        }
                    }catch(Exception e){
                        ((IphoneView) mView).onFaile(0,requestCode,null,"数据获取失败",requestCode);
                    }
                    break;
                case 151:
                    try{
                        JSONObject all = new JSONObject(data);
                        BindUserEntity bind=new BindUserEntity();
                        bind.paser(all);
                        if(bind.err!=null){
                            ((IphoneView) mView).onFaile(0,requestCode,null,bind.err,requestCode);
                        }else {
                            ((IphoneView) mView).onSuccess(0,requestCode,null,"");
                        }
                    }catch(Exception e){
                        ((IphoneView) mView).onFaile(0,requestCode,null,"数据获取失败",requestCode);
                    }
                    break;
                // Only result.is_success equal to "1" reaches the view, passed as the message. Any
                // other value, or an exception that is only printed, ends the case with no view
                // callback.
                case 147:
                    try {
                        JSONObject jsonC = new JSONObject(data);
                        jsonC = jsonC.optJSONObject("result");
                        if (jsonC != null) {
                            String token = jsonC.optString("is_success");
                            if ("1".equals(token)) {
                                ((IphoneView) mView).onSuccess(0,requestCode,null,token);
                            }
                        } else {
                            // no "result" object: stop without logging the response
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // A missing result object is replaced by an empty one, so optString returns ""
                // instead of throwing. For example, both {} and {"result":{"is_success":"0"}} end
                // with no callback.
                case 150:
                case 148:
                case 164:
                    try {
                        JSONObject jsonC = new JSONObject(data);
                        jsonC = jsonC.optJSONObject("result");
                        if (jsonC == null) { jsonC = new JSONObject(); }
                        String isSuccess = jsonC.optString("is_success");
                        if ("1".equals(isSuccess)) {
                            ((IphoneView) mView).onSuccess(0,requestCode,null,isSuccess);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                // Uses the same success test as above, but any other outcome calls onFaile with
                // result.error, which optString returns as "" when the key is absent.
                case 149:
                    try {
                        JSONObject jsonC = new JSONObject(data);
                        jsonC = jsonC.optJSONObject("result");
                        if (jsonC == null) { jsonC = new JSONObject(); }
                        String isSuccess = jsonC.optString("is_success");
                        if ("1".equals(isSuccess)) {
                            ((IphoneView) mView).onSuccess(0,requestCode,null,isSuccess);
                        }else{
                            String err=jsonC.optString("error");
                            ((IphoneView) mView).onFaile(0,requestCode,null,err,requestCode);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
            }
            // Every reply that gets past the switch is logged here together with its request code.
            SchemeLog.info("QQ","resp:"+data+"  "+requestCode);
            // The upload reply reports result.is_success with FLAG_UPCONTACTS. If reading it
            // throws, the exception is printed and onSuccess still runs with isSuccess left as "".
            if(requestCode==1601010){
                String isSuccess="";
                try {
                    JSONObject jsonC = new JSONObject(data);
                    jsonC = jsonC.optJSONObject("result");
                    isSuccess = jsonC.optString("is_success");
                }catch(Exception e){
                    e.printStackTrace();
                }
                ((IphoneView) mView).onSuccess(FLAG_UPCONTACTS,requestCode,null,isSuccess);
            }
            // The contacts list replies are not read field by field. Each is wrapped in its
            // response class, deserialize() is called, and the object is handed to the view with
            // the matching FLAG_ value.
            if(requestCode==161){
                RegisterContactsResponse resp=new RegisterContactsResponse(data);
                resp.deserialize();
                ((IphoneView) mView).onSuccess(FLAG_CONTACTSLIST_R,requestCode,resp);
            }

            if(requestCode==162){
                InviteContactsResponse resp=new InviteContactsResponse(data);
                resp.deserialize();
                ((IphoneView) mView).onSuccess(FLAG_CONTACTSLIST_I,requestCode,resp);
            }

            // Search replies follow the same pattern, using SearchContactsResponse and
            // FLAG_SEARCHCONTACTS.
            if(requestCode==160){
                SearchContactsResponse resp=new SearchContactsResponse(data);
                resp.deserialize();
                ((IphoneView) mView).onSuccess(FLAG_SEARCHCONTACTS,requestCode,resp);
            }
        }
    }

    /**
     * Transport failures for any request code reach the view as onFaile, carrying msg and the
     * original request code as the last argument.
     */
    @Override
    public void errorMsg(Throwable e, String msg, int requestCode) {
        if(mView!=null) {
            ((IphoneView) mView).onFaile(0,errorCode,null,msg,requestCode);
        }
    }

    /**
     * Failures arriving through this overload are only logged at verbose level and never reach the
     * view.
     */
    @Override
    public void errorMsg(String message, String uiMessage, int requestCode) {
        AppLog.verbose("zwb", "errorMsg2");
    }
}
