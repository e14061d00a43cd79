/*
 * Posts a new board entry with text fields and image files, and passes the reply, or a failure,
 * for request type 100039 to a TabulationView. sendPostBbs signs the text parameters, attaches
 * each readable file as a multipart part and calls sendRequest. parse deserializes a
 * PostBBSResponse into DateLoad, and errorMsg forwards the failure text to onLoadFail.
 */
package com.jalrabex.controller;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.packet.PostBBSResponse;
import com.jalrabex.utils.FileUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.callback.IViewBase;
import com.jalrabex.view.callback.TabulationView;
import com.panda.net.http.PanHttpReqParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class SendPostController extends BaseBizController {

    public SendPostController(TabulationView tabulationView) {
        super(tabulationView);

    }

    @Override
    public void parse(String response, int type) {
        // Replies that arrive after the view is detached are discarded.
        if (mView == null)
            return;
        switch (type) {
            case 100039:

                PostBBSResponse postBBSResponse = new PostBBSResponse(response);
                if (type == 100039) {
                    postBBSResponse.deserialize();
                    ((TabulationView) mView).DateLoad(postBBSResponse);
                }

                break;
        }
    }

    @Override
    public void errorMsg(Throwable exception, String content, int type) {
        if (mView == null)
            return;
        // Failures for other types are ignored; content is the message handed to the view.
        if (type == 100039){
            ((TabulationView) mView).onLoadFail(content, type);
        }
    }

    @Override
    public void errorMsg(String message, String content, int type) {

    }

    @Override
    protected IViewBase getViewListener() {
        return mView;
    }

    public void sendPostBbs(String boardId, String title, String detail, File[] file, String tag, String synchronize, String gid, String lat, String lng, String cid) {

        PanHttpReqParam entity = new PanHttpReqParam();
        Map<String, String> map = new HashMap<>();
        String time = TimeUtil.getTimeString();
        // Any synchronize value containing "showtime" becomes the fixed JSON array text
        // ["showtime"]; other values are not sent.
        if (HuRunUtils.isNotEmpty(synchronize) && synchronize.contains("showtime")) {
            map.put("synchronize", "[\"showtime\"]");
            entity.put("synchronize", "[\"showtime\"]");
        }
        if (HuRunUtils.isNotEmpty(gid)) {
            map.put("gid", gid);
            entity.put("gid", gid);
        }
        map.put("client", mDeviceId);
        map.put("token", MySharedPreferencesMgr.getString("token", ""));
        map.put("time", time);
        map.put("boardId", boardId);
        map.put("tag", tag);
        map.put("title", title);
        map.put("content", detail);
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("cid", cid);
        // The channel name is sent and signed like the other text fields.
        map.put("packageChannel", ApiUrls.channelName);
        entity.put("packageChannel", ApiUrls.channelName);
        entity.put("boardId", boardId);
        entity.put("title", title);
        entity.put("content", detail);
        entity.put("tag", tag);
        entity.put("lat", lat);
        entity.put("lng", lng);
        entity.put("cid", cid);
        // file must not be null, and an empty array sends a post without images. Parts are named
        // by array index (images_0, images_1 and so on); a file that can't be opened is skipped
        // and its index goes unused, so the names can have gaps.
        for (int i = 0; i < file.length; i++) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file[i]);
                entity.put("images_" + i, fis, file[i].getName(), FileUtils.getMIMEType(file[i]));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                SchemeLog.verbose("t7", "e:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        // Only the text fields in the map are signed; the image parts are not covered by the
        // signature.
        String sign = RequestUtils.getRequestSign(map);
        sendRequest(time, 100039, null, entity,
                new DataResponseHandler(this), false, sign);
    }

}
