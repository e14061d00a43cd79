/*
 * Decodes the "result" object of a reply into an AuthImg holder and exposes its image strings as a
 * list.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.packet.BaseJoggersResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class AuthImgsResponse extends BaseJoggersResponse {
    private AuthImg authImgs;

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(body);
            String responseStr = jsonObject.getString("result");
            authImgs = gson.fromJson(responseStr
                    , new TypeToken<AuthImg>() {
                    }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when decoding never set the holder, for example after a JSONException.
     * Otherwise it delegates to the holder's copy.
     */
    public List<String> getImg() {
        if (authImgs == null) {
            return null;
        }
        return authImgs.getImg();
    }

    public AuthImgsResponse(String message) {
        super(message);
    }

    public class AuthImg {
        private String[] img;

        /**
         * Copies the array into a new ArrayList in the same order, so ["a","b"] becomes [a, b].
         * Callers may change the returned list without touching the array.
         */
        public List<String> getImg() {
            List<String> strings = new ArrayList<String>();
            for (int i = 0; i < img.length; i++) {
                strings.add(img[i]);
            }
            return strings;
        }
    }
}
