/*
 * Plain nested data holder with no behaviour: a type code, a msg_type code, one slot per payload
 * kind and the sender's WkUserInfo.
 */
package com.welrozo.joggers.weikelive.dal.model;

import com.jalrabex.ui.viewmodel.WkUserInfo;

public class MessageExtraModel {
    public int type; //1自定义
    public int msg_type;
    public GiftMsg gift_msg;
    public QuestionMsg ques_msg;
    public Light light_msg;
    public LiveJoinMsg live_msg;
    public WkUserInfo userInfo;

    /**
     * These are inner classes, not static ones, so each instance is tied to an enclosing
     * MessageExtraModel.
     */
    public class GiftMsg {
        public String id;
    }

    public class QuestionMsg {
        public String imId;
        public String content;
        public int msgType;
    }

    public class Light {
         public String imId;
        public int light;
    }

    public class LiveJoinMsg{
        public String join_num;//加入人数
    }
}
