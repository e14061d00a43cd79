package com.welrozo.joggers.centerpage.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * 添加好友结果
 */

public class FriendStatusResultModel extends ResultModel<FriendStatusInfo> {
}
