/*
 * Decodes push-setting replies along a path chosen by the command number given to the constructor.
 * Command 30 reads only the receive flag and the status, command 142 also decodes the full push
 * setting, and every other command leaves all fields untouched.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.PushSetting;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.JSONUtil;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class GetPushResponse extends BaseJoggersResponse {

    private PushSetting mPushSetting;
    /**
     * Command number that decodeBody switches on. It is assigned in the constructor right after
     * super(message) returns.
     */
    private int mCmd;

    public GetPushResponse(String message, int cmd) {
        super(message);
        mCmd = cmd;
    }

    /**
     * The receive flag is read from the result object, with -1 passed as the fallback when the key
     * is absent. It stays 0 if decoding never reaches that read.
     */
    private int receive;

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    @Override
    protected void decodeBody(String body) {
        Gson gson = new Gson();
        switch (mCmd) {
            case 30:
                break;
            case 142:
                if (HuRunUtils.isNotEmpty(body)) {
                    try {
                        mPushSetting = gson.fromJson(new JSONObject(body).getString("result")
                                , new TypeToken<PushSetting>() {
                                }.getType());
                        // For command 142 the status is decoded here and then again below from the
                        // same "status" key, so the later assignment is the value getStatusInfo
                        // returns.
                        mStatusInfo = gson.fromJson(new JSONObject(body).getString("status")
                                , new TypeToken<StatusInfo>() {
                                }.getType());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;

            // Any other command returns before the shared step below, so receive, mPushSetting and
            // mStatusInfo keep their defaults.
            default:
                return;
        }
        // Both handled commands go on to read the "receive" flag
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                // "result" must parse as a JSON object here. If it does not, the exception is
                // printed, receive stays as it was, and the status is not reassigned.
                String str = new JSONObject(body).getString("result");
                JSONObject jojb = new JSONObject(str);
                receive = JSONUtil.getValue(jojb, "receive", -1);
                mStatusInfo = gson.fromJson(new JSONObject(body).getString("status")
                        , new TypeToken<StatusInfo>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PushSetting getPushSetting() {
        return mPushSetting;
    }

    public StatusInfo getStatusInfo() {
        return mStatusInfo;
    }
}
