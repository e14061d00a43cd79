package com.welrozo.joggers.weikelive.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * 说明：结束直播返回
 */
public class LiveOverResultModel extends ResultModel<LiveOverModel> {

}
