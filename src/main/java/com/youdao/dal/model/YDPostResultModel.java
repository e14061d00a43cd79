package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * Pins ResultModel's payload to YDPostEntity; the type argument stays readable at runtime.
 */
public class YDPostResultModel extends ResultModel<YDPostEntity> {
}
