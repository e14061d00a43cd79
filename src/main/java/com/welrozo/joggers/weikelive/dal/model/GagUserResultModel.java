package com.welrozo.joggers.weikelive.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * 说明：禁言用户列表请求数据
 */
public class GagUserResultModel extends ResultModel<GagUserListModel> {
}
