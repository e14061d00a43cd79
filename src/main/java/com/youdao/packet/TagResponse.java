/*
 * Parses the full tag list: decodeBody maps the "result" field with Gson into a list of
 * TagAllInfo, which getTagAll returns.
 */
package com.youdao.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.domain.TagAllInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class TagResponse extends BaseJoggersResponse {
    private List<TagAllInfo> gTagAllInfo;

    public TagResponse(String response) {
        super(response);
    }

    @Override
    protected void decodeBody(String responseBody) {
        Gson gson = new Gson();
        String result = null;
        if (HuRunUtils.isNotEmpty(responseBody)) {
            try {
                result = new JSONObject(responseBody).getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing "result" leaves result null, so gTagAllInfo becomes null. An empty body
            // skips parsing and leaves the field as it was.
            gTagAllInfo = gson.fromJson(result,
                    new TypeToken<List<TagAllInfo>>() {
                    }.getType());
        }
    }

    public List<TagAllInfo> getTagAll() {
        return gTagAllInfo;
    }
}
