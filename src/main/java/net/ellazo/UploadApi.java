/*
 * Uploads one image file as the multi-part field "images_0" to "bbs/uploadFile" through
 * ApiClient's signed POST.
 */
package net.ellazo;

import com.jalrabex.http.ApiParam;
import com.jalrabex.http.HttpCallback;
import com.jalrabex.http.HttpRequestHandle;
import com.jalrabex.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadApi extends ApiClient {

    public HttpRequestHandle uploadImage(String imagePath, HttpCallback callback) {
        List<String> list = new ArrayList<>();
        list.add(imagePath);
        ApiParam apiParam = getDefualtBuilder().setCallback(callback).addParam("abc", "").addMultiParam("images_0", list)
                .setPath("bbs/uploadFile").build();
        // Setting the sign here makes addSign keep it. It is computed over the string params only
        // (client, time, token and the empty "abc"), not over the image list.
        apiParam.getParams().put("sign", RequestUtils.getRequestSign(apiParam.getParams()));
        return doPost(apiParam);
    }
}
