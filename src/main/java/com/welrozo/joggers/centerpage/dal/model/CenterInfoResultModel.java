package com.welrozo.joggers.centerpage.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * desc :个人中心结果Model
 */
public class CenterInfoResultModel extends ResultModel<CenterInfo> {
}
