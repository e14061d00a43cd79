package com.welrozo.joggers.weikelive.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * 说明：详情返回结果
 */
public class LiveDetailResultMode extends ResultModel<LiveDetailModel> {
}
