/*
 * Sends signed requests about running-group activities and passes the replies to an IActView. Each
 * request method takes one time string, fills a sign map with the device id, the stored token,
 * that time and the request fields, fills a parameter set, and calls sendRequest with a numeric
 * request code and the signature from RequestUtils.getRequestSign. Replies reach parse through a
 * DataResponseHandler. There the request code picks the response class, and the deserialized
 * result goes to the view with one of the flag constants below. Failures reach the view through
 * the two errorMsg overloads.
 */
package com.welrozo.joggers.controller;

import com.welrozo.joggers.packet.ActCommentListResponse;
import com.welrozo.joggers.packet.ActCommentResponse;
import com.welrozo.joggers.packet.ActMembersListResponse;
import com.welrozo.joggers.packet.ActivityResponse;
import com.welrozo.joggers.packet.AuthImgsResponse;
import com.welrozo.joggers.packet.ComplainResponse;
import com.welrozo.joggers.packet.GroupsActInfoResponse;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.controller.BaseBizController;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.MyManagerGroupResponse;
import com.jalrabex.packet.SuccessResponse;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.panda.net.http.PanHttpReqParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityController extends BaseBizController {

    /**
     * Flags passed first to showView so the view can tell which kind of reply it got, each tied to
     * one request code in parse, for example code 189 goes with GROUPS_ACT_ACCEPT_FLAG (10) and
     * code 202 with GROUPS_COMPLAIN_DETAIL_FLAG (21).
     */
    public static final int GROUPS_ACT_ACCEPT_FLAG = 10;
    public static final int GROUPS_ACT_DETAIL_FLAG = 11;
    public static final int GROUPS_ACT_COMMENT_FLAG = 12;
    public static final int GROUPS_HANDLE_FLAG = 13;
    public static final int GROUPS_SEND_COMMENT_FLAG = 14;
    public static final int GROUPS_SEND_MY_MANAGER_GROUPS = 15;
    public static final int GROUPS_ACT_NOTICE_FLAG = 16;
    public static final int GROUPS_ACT_MEMBERS_FLAG = 17;
    public static final int GROUP_AUTH_FLAG = 18;
    public static final int GROUPS_CLOSE_ACT_FLAG = 19;
    public static final int GROUPS_COMPLAIN_ACT_FLAG = 20;
    public static final int GROUPS_COMPLAIN_DETAIL_FLAG = 21;
    /**
     * Returns the same view that parse and errorMsg cast to IActView and report to.
     */
    @Override
    protected IViewBase getViewListener() {
        return mView;
    }

    /**
     * parse and errorMsg cast mView to IActView, so the view given here has to be that type for
     * replies to be shown.
     */
    public ActivityController(IActView view) {
        super(view);
    }

    /**
     * 创建活动
     */
    public void createActivity(String title, String gid, String atime, String etime, int type,
                               String place, String city, String lat, String lng, String address,
                               String free, int join, String introduce, File file,
                               int is_show, int days, String target
    ) {
        // The sign map covers client, token and time as well as the activity fields, while params
        // carries only the fields plus packageChannel; the image is put into params alone, so it
        // is sent but is not part of the signature.
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        // One time string is read per call and used both in the sign and as sendRequest's first
        // argument; the two must be the same value for the signature to match.
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        // The token is read from shared preferences and falls back to an empty string when none is
        // stored.
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("title", title);
        sign.put("atime", atime);
        sign.put("etime", etime);
        sign.put("type", String.valueOf(type));
        sign.put("place", place);
        sign.put("city", city);
        sign.put("lat", lat);
        sign.put("lng", lng);
        sign.put("free", String.valueOf(free));
        sign.put("join", String.valueOf(join));
        sign.put("introduce", introduce);
        sign.put("gid", gid);
        sign.put("is_show", String.valueOf(is_show));
        sign.put("days", String.valueOf(days));
        sign.put("target", target);
        sign.put("address", address);
        sign.put("packageChannel", ApiUrls.channelName);

        params.put("packageChannel", ApiUrls.channelName);
        params.put("title", title);
        params.put("atime", atime);
        params.put("etime", etime);
        params.put("type", String.valueOf(type));
        params.put("place", place);
        params.put("city", city);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("free", String.valueOf(free));
        params.put("join", String.valueOf(join));
        params.put("introduce", introduce);
        params.put("is_show", String.valueOf(is_show));
        params.put("days", String.valueOf(days));
        params.put("target", target);
        params.put("gid", gid);
        params.put("address", address);
        // A null file sends the activity without an image; if the file can't be opened, the trace
        // is printed and the request still goes out, just without the img part.
        if (file != null) {
            try {
                params.put("img", new FileInputStream(file), file.getName(), FileUtils.getMIMEType(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Request code 171002 comes back to parse, which reads the reply as an ActivityResponse
        // and shows it with flag 0 instead of one of the named flags.
        sendRequest(time, 171002, null, params,
                new DataResponseHandler(this), false,
                RequestUtils.getRequestSign(sign));
    }

    /**
     * 编辑活动
     */
    public void editActivity(String aid, String title, String introduce) {
        // Only aid, title and introduce are sent; the reply (code 171003) is read as raw JSON in
        // parse, and the view hears of it only when result.is_success is "1".
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("aid", aid);
        sign.put("title", title);
        sign.put("introduce", introduce);

        params.put("aid", aid);
        params.put("title", title);
        params.put("introduce", introduce);
        sendRequest(time, 171003, null, params,
                new DataResponseHandler(this), false,
                RequestUtils.getRequestSign(sign));
    }

    /**
     * 获取活动详情
     * @gid : 跑团id
     * @aid : 活动id
     */
    public void getGroupsActDetail(String gid, String aid) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("gid", gid);
        sign.put("aid", aid);

        params.put("gid", gid);
        params.put("aid", aid);
        // Code 179 is answered with a GroupsActInfoResponse, shown with GROUPS_ACT_DETAIL_FLAG.
        sendRequest(time, 179, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 获取活动评论
     * @cid : 评论id
     * @direc : 刷新方向
     * @aid : 活动id
     */
    public void getGroupsActComments(String cid, String direc, int offset, String aid) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("cid", cid);
        sign.put("aid", aid);
        sign.put("direc", direc);
        // offset is turned into a string by concatenation, so 20 becomes "20", and the same text
        // goes into sign and params so the signature matches what is sent.
        sign.put("offset", offset + "");

        params.put("aid", aid);
        params.put("cid", cid);
        params.put("direc", direc);
        params.put("offset", offset + "");
        // Code 182 is answered with an ActCommentListResponse, shown with GROUPS_ACT_COMMENT_FLAG.
        sendRequest(time, 182, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 对付费活动订单进行操作
     */
    public void handleGroupAct(String gid, String aid, int type) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("gid", gid);
        sign.put("aid", aid);
        // type is sent as its decimal text, for example 2 becomes "2", in both the sign and the
        // params.
        sign.put("type", type + "");

        params.put("gid", gid);
        params.put("aid", aid);
        params.put("type", type + "");
        // Code 178 is answered with a SuccessResponse, shown with GROUPS_HANDLE_FLAG.
        sendRequest(time, 178, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 接受免费活动
     */
    public void acceptAct(String gid, String aid) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("gid", gid);
        sign.put("aid", aid);

        params.put("gid", gid);
        params.put("aid", aid);
        // Code 189 is answered with a SuccessResponse, shown with GROUPS_ACT_ACCEPT_FLAG.
        sendRequest(time, 189, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 通知帖主
     */
    public void noticeHolder(String gid, String aid) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("gid", gid);
        sign.put("aid", aid);

        params.put("gid", gid);
        params.put("aid", aid);
        // Code 188 is answered with a SuccessResponse, shown with GROUPS_ACT_NOTICE_FLAG.
        sendRequest(time, 188, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 发表评论
     */
    public void publishComment(String gid, String aid, String content, String father_id, String img_path) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("aid", aid);
        sign.put("gid", gid);
        sign.put("content", content);
        sign.put("father_id", father_id);

        params.put("content", content);
        params.put("aid", aid);
        params.put("gid", gid);
        params.put("father_id", father_id);
        // An image is attached as comment_img only when HuRunUtils.isNotEmpty accepts img_path; if
        // the file can't be opened, the comment is still sent, without the image, and the image is
        // never part of the signature.
        try {
            if (HuRunUtils.isNotEmpty(img_path)) {
                File file = new File(img_path);
                if (file != null) {
                    params.put("comment_img", new FileInputStream(file), file.getName(), FileUtils.getMIMEType(file));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Code 171004 is answered with an ActCommentResponse, shown with GROUPS_SEND_COMMENT_FLAG.
        sendRequest(time, 171004, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 申请加入跑团
     */
    public void applyJoinGroup(String gid, String reason) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("gid", gid);
        sign.put("reason", reason);

        params.put("gid", String.valueOf(gid));
        params.put("reason", reason);
        // Code 88 is handled in parse by reading result.status directly; the view gets onSuccess
        // only when it is "1", and any other status reaches the view not at all.
        sendRequest(time, 88, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 获取我管理的跑团
     */
    public void getMyManager() {
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        // There are no request fields, so params is passed as null and the sign holds only client,
        // token and time; code 172 is answered with a MyManagerGroupResponse, shown with
        // GROUPS_SEND_MY_MANAGER_GROUPS.
        sendRequest(time, 172, null, null,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 获取活动参与人员列表
     */
    public void getActivityMembers(String gid, String aid, String id, String direc, int offset) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("gid", gid);
        sign.put("aid", aid);
        // id, direc and offset page through the member list the same way cid, direc and offset
        // page through comments.
        sign.put("id", id);
        sign.put("direc", direc);
        sign.put("offset", offset + "");

        params.put("gid", String.valueOf(gid));
        params.put("aid", aid);
        params.put("id", id);
        params.put("direc", direc);
        params.put("offset", offset + "");
        // Code 181 is answered with an ActMembersListResponse, shown with GROUPS_ACT_MEMBERS_FLAG.
        sendRequest(time, 181, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 上传认证图片
     */
    public void upAuthImg(String oid, List<File> file) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("oid", oid);

        // Here client, token and time are sent as plain params as well as being signed.
        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("oid", oid);
        try {
            // Each file becomes a part named by its index, so three files give img_0, img_1 and
            // img_2; the signature covers only client, token, time and oid.
            for (int i = 0; i < file.size(); i++) {
                SchemeLog.verbose("dev", "f:" + file.get(i).getAbsolutePath());
                params.put("img_" + i, new FileInputStream(file.get(i)), file.get(i).getName(), FileUtils.getMIMEType(file.get(i)));
            }
        } catch (FileNotFoundException e) {
            // If a file cannot be opened, the error is passed to the view and the request is
            // not sent.
            e.printStackTrace();
            errorMsg(e, e.getMessage(), 171010);
            return;
        }
        // Code 171010 is answered with an AuthImgsResponse, shown with GROUP_AUTH_FLAG.
        sendRequest(time, 171010, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 结束活动
     */
    public void closeActivity(String gid, String aid) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("gid", gid);
        sign.put("aid", aid);

        params.put("gid", gid);
        params.put("aid", aid);
        // Code 201 is answered with a SuccessResponse, shown with GROUPS_CLOSE_ACT_FLAG.
        sendRequest(time, 201, null, params,new DataResponseHandler(this), false,RequestUtils.getRequestSign(sign));
    }

    /**
     * 投诉活动
     */
    public void complainAct(String aid, String desc, List<File> file) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("aid", aid);
        sign.put("desc", desc);

        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("aid", aid);
        params.put("desc", desc);
        // A null list sends the complaint text alone. If a file can't be opened, the loop stops
        // there, the trace is printed and the request is still sent with only the images added
        // before it: with three files and the second one missing, only img_0 goes out.
        if (file != null) {
            try {
                for (int i = 0; i < file.size(); i++) {
                    params.put("img_" + i, new FileInputStream(file.get(i)), file.get(i).getName(), FileUtils.getMIMEType(file.get(i)));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Code 172002 is answered with a SuccessResponse, shown with GROUPS_COMPLAIN_ACT_FLAG.
        sendRequest(time, 172002, null, params,
                new DataResponseHandler(this), false,
                RequestUtils.getRequestSign(sign));
    }

    /**
     * 投诉活动详情
     */
    public void getComplainDetail(String id) {
        PanHttpReqParam params = new PanHttpReqParam();
        Map<String, String> sign = new HashMap<>();
        String time = TimeUtil.getTimeString();

        sign.put("client", mDeviceId);
        sign.put("token", MySharedPreferencesMgr.getString("token", ""));
        sign.put("time", time);
        sign.put("id", id);

        params.put("client", mDeviceId);
        params.put("token", MySharedPreferencesMgr.getString("token", ""));
        params.put("time", time);
        params.put("id", id);
        // Code 202 is answered with a ComplainResponse, shown with GROUPS_COMPLAIN_DETAIL_FLAG.
        sendRequest(time, 202, null, params,
                new DataResponseHandler(this), false, RequestUtils.getRequestSign(sign));
    }

    /**
     * Receives the raw reply text and the request code that was given to sendRequest; the reply is
     * dropped when mView is null, and a code not listed below is ignored.
     */
    @Override
    public void parse(String result, int requestCode) {

        if (mView != null) {
            // Codes 88 and 172 are tested in separate ifs before the else-if chain; since every
            // code is different, at most one branch handles any reply.
            if (requestCode == 88) {//跑团申请
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject obj1 = obj.optJSONObject("result");
                    String status = obj1.optString("status");
                    if ("1".equals(status))
                        ((IActView) mView).onSuccess(1, requestCode, null, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 172) {//获取我管理的跑团
                MyManagerGroupResponse response = new MyManagerGroupResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_SEND_MY_MANAGER_GROUPS, requestCode, response);
            }

            // Each branch below builds its response type from the raw text and calls deserialize
            // before passing it on, so the view always gets an object that has been filled in.
            if (requestCode == 179) {//获取活动详情
                GroupsActInfoResponse response = new GroupsActInfoResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_ACT_DETAIL_FLAG, requestCode, response);
            } else if (requestCode == 182) {//获取活动评论列表
                ActCommentListResponse response = new ActCommentListResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_ACT_COMMENT_FLAG, requestCode, response);
            } else if (requestCode == 178) {//对付费订单进行操作
                SuccessResponse response = new SuccessResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_HANDLE_FLAG, requestCode, response);
            } else if (requestCode == 189) {//对免费活动进行接受
                SuccessResponse response = new SuccessResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_ACT_ACCEPT_FLAG, requestCode, response);
            } else if (requestCode == 171004) {//发表评论
                ActCommentResponse response = new ActCommentResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_SEND_COMMENT_FLAG, requestCode, response);
            } else if (requestCode == 171002) {//创建活动
                ActivityResponse response = new ActivityResponse(result);
                response.deserialize();
                ((IActView) mView).showView(0, requestCode, response);
            } else if (requestCode == 171003) {//编辑活动详情
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject obj1 = obj.optJSONObject("result");
                    String status = obj1.optString("is_success");
                    if ("1".equals(status))
                        ((IActView) mView).onSuccess(1, requestCode, null, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 188) {//通知帖主
                SuccessResponse response = new SuccessResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_ACT_NOTICE_FLAG, requestCode, response);
            } else if (requestCode == 181) {//获取活动参与人员
                ActMembersListResponse response = new ActMembersListResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_ACT_MEMBERS_FLAG, requestCode, response);
            } else if (requestCode == 171010) {//上传认证图片
                AuthImgsResponse response = new AuthImgsResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUP_AUTH_FLAG, requestCode, response);
            } else if (requestCode == 201) {//结束活动
                SuccessResponse response = new SuccessResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_CLOSE_ACT_FLAG, requestCode, response);
            } else if (requestCode == 172002) {//投诉活动
                SuccessResponse response = new SuccessResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_COMPLAIN_ACT_FLAG, requestCode, response);
            } else if (requestCode == 202) {//投诉活动详情
                ComplainResponse response = new ComplainResponse(result);
                response.deserialize();
                ((IActView) mView).showView(GROUPS_COMPLAIN_DETAIL_FLAG, requestCode, response);
            }
        }
    }

    /**
     * Both error paths call the view with the first two arguments fixed at 0 and pass the request
     * code, so the view can tell which call failed; upAuthImg also comes here when a file can't be
     * opened.
     */
    @Override
    public void errorMsg(Throwable error, String content, int requestCode) {
        if (mView != null)
            ((IActView) mView).errorMsg(0, 0, error, content, requestCode);
    }

    @Override
    public void errorMsg(String message, String content, int requestCode) {
        // The message is not forwarded. The view receives only the content, with a null
        // throwable.
        if (mView != null)
            ((IActView) mView).errorMsg(0, 0, null, content, requestCode);
    }
}
