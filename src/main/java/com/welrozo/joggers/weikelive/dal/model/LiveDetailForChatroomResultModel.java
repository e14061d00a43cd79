package com.welrozo.joggers.weikelive.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * 说明：聊天室直播详情返回
 */
public class LiveDetailForChatroomResultModel extends ResultModel<LiveDetailForChatroom> {

}
