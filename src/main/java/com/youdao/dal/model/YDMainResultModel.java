package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * Payload is the whole YDMainEntity; each of its fields stays null unless filled.
 */
public class YDMainResultModel extends ResultModel<YDMainEntity> {

}
