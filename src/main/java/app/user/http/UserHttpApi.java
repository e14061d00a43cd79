/*
 * Builds and sends signed user, medal and group requests through the shared ApiClient. Each method
 * takes the default builder, adds its parameters, path and callback, and builds the ApiParam. It
 * then puts a "sign" entry, computed by RequestUtils over the built parameter map, before
 * dispatching. Signing comes after build because it reads getParams() from the finished ApiParam,
 * so a parameter added later would not be covered. Only the avatar upload uses doPost; every other
 * call uses doGet and returns the request handle.
 */
package app.user.http;

import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.utils.RequestUtils;
import net.ellazo.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserHttpApi extends ApiClient {


    public HttpRequestHandle getUserCenterInfo(String uid, String clientUid, HttpCallback callback) {
        ApiParam apiParam = getDefualtBuilder().setCallback(callback)
                .addParam("uid", uid).addParam("type", clientUid).setPath("user/getUserCenterInfo").build();
        // The signature is computed from the map before the "sign" key itself is inserted, so the
        // signature does not cover itself.
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }

    /**
     * 用户点赞
     */
    public HttpRequestHandle thumbsUpUser(String tuid, HttpCallback callback) {
        ApiParam apiParam = getDefualtBuilder().setCallback(callback)
                .addParam("uid", tuid).setPath("user/thumbsUserUp").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }


    /**
     * 获取用户勋章
     */
    public HttpRequestHandle getMyMedal(String uid, HttpCallback callback) {
        ApiParam apiParam = getDefualtBuilder().setCallback(callback)
                .addParam("uid", uid).setPath("medal/getMyMedal").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }

    /**
     * 用户添加
     */
    public HttpRequestHandle requestAddFriend(String uid, String add_type, HttpCallback callback) {
        ApiParam apiParam = getDefualtBuilder().setCallback(callback)
                .addParam("uid", uid)
                .addParam("add_type", add_type)
                .setPath("user/requestAddFriend").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }


    /**
     * 通过好友申请
     */
    public HttpRequestHandle confirmAddFriend(String uid, HttpCallback callback) {
        ApiParam apiParam = getDefualtBuilder().setCallback(callback)
                .addParam("uid", uid)
                .setPath("user/confirmAddFriend").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }


    /**
     * 上传头像
     */
    public HttpRequestHandle updateHeader(File file, HttpCallback callback) {
        // The upload carries one file, referenced by its absolute path in a single-element list
        // under the multipart key "header", alongside an empty "abc" parameter.
        List<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        ApiParam apiParam = getDefualtBuilder().setCallback(callback).addParam("abc", "").addMultiParam("header", paths).setPath("user/updateHeader").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doPost(apiParam);

    }


    /**
     * 获取证书列表
     */
    public HttpRequestHandle getCertificateList(String uid, String id, String direc, String offset, HttpCallback callback) {
        // All four paging values are passed through as given strings; the method does no checking
        // of direc or offset.
        ApiParam apiParam = getDefualtBuilder().setCallback(callback)
                .addParam("uid", uid)
                .addParam("id", id)
                .addParam("direc", direc)
                .addParam("offset", offset)
                .setPath("user/certificateList").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }


    /**
     * 获取IM用户
     */
    public HttpRequestHandle getBaichuanImUser(HttpCallback callback) {
        // No parameters are added here, so the signature is computed over whatever the default
        // builder put in the map.
        ApiParam apiParam = getDefualtBuilder().setCallback(callback).setPath("user/getBaichuanImUser").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);

    }

    /***
     * 获取所有勋章
     */
    public HttpRequestHandle getMedals(String dataDv, HttpCallback callback) {
        ApiParam apiParam = getDefualtBuilder()
                .setCallback(callback)
                .addParam("dataDv", dataDv).setPath("medal/getMedals").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);
    }


    /**
     * 群团获取群聊的im账户
     */
    public HttpRequestHandle getGroupImUser(String gid, HttpCallback callback) {
        // The group is identified by gid, unlike the calls above that take a user id as uid.
        ApiParam apiParam = getDefualtBuilder().setCallback(callback).addParam("gid", gid).setPath("group/imUser").build();
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doGet(apiParam);

    }


}
