package com.welrozo.joggers.weikelive.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * 说明：消息列表
 */
public class LiveMsgListResultModel extends ResultModel<LiveMsgListModel> {
}
