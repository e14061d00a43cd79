/*
 * Wraps the group endpoints of the shared API client. Each method fills the default request
 * builder with its parameters, a path under group/ and the caller's callback. It then sends the
 * request and returns the handle, which callers can use to cancel it. Only putCertificate posts,
 * with an optional multipart image; the other methods send GET requests.
 */
package com.welrozo.joggers.group.bll.api;

import net.ellazo.ApiClient;

import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupApi extends ApiClient {
    public HttpRequestHandle groupRoom(String gid, HttpCallback callback) {
        return doGet(getDefualtBuilder().addParam("gid", gid).setCallback(callback).setPath("group/groupRoom").build());
    }

    public HttpRequestHandle groupPostList(String gid, String newsId, String direc, int offset, HttpCallback callback) {
        // offset goes out as its decimal string, e.g. 20 becomes "20"; newsId and direc are passed
        // through unchanged.
        return doGet(getDefualtBuilder().addParam("gid", gid).addParam("news_id", newsId).addParam("direc", direc).addParam("offset", offset + "").setCallback(callback).setPath("group/groupPostList").build());
    }

    /**
     * The mobile argument is sent under the key phone, and the two extras as collect_ext_value1
     * and collect_ext_value2. Callers must keep the argument order in line with these keys.
     */
    public HttpRequestHandle handleActivity(String aid, String gid, String type, String name, String mobile, String gender, String extra1, String extra2,HttpCallback callback) {
        return doGet(getDefualtBuilder()
                .addParam("aid", aid)
                .addParam("gid", gid)
                .addParam("type", type)
                .addParam("name", name)
                .addParam("phone", mobile)
                .addParam("gender", gender)
                .addParam("collect_ext_value1", extra1)
                .addParam("collect_ext_value2", extra2)
                .setCallback(callback)
                .setPath("group/handleActivity")
                .build());
    }

    /**
     * Sends nothing beyond the builder defaults, the callback and the path.
     */
    public HttpRequestHandle getLastCollectInfo(HttpCallback callback) {
        return doGet(getDefualtBuilder().setCallback(callback).setPath("group/getLastCollectInfo").build());
    }

    /**
     * The certificate is identified by aid, gid and id together.
     */
    public HttpRequestHandle certificate(String aid, String gid, String id, HttpCallback callback) {
        return doGet(getDefualtBuilder().addParam("aid", aid).addParam("gid", gid).addParam("id", id).setCallback(callback).setPath("group/certificate").build());
    }

    public HttpRequestHandle putCertificate(String certificateId, String nickname, List<String> header, HttpCallback callback) {
        Map<String, List<String>> fileMap = null;
        // The multipart map stays null when header is null or empty, and null is what
        // setMultiParams receives. Otherwise every path in the list goes under the single key
        // header.
        if(header != null && header.size() > 0){
            fileMap = new HashMap<String, List<String>>();
            fileMap.put("header", header);
        }
        // Unlike the other endpoints, this one is sent with doPost so that the image files can
        // travel as multipart data.
        return doPost(getDefualtBuilder().addParam("id", certificateId).addParam("nickname", nickname)
                .setMultiParams(fileMap).setCallback(callback)
                .setPath("group/putCertificate").build());
    }
}
