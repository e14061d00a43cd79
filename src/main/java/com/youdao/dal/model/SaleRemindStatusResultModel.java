package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.SaleRemindStatusModel;

/**
 * @Description 获取订阅状态model
 */

public class SaleRemindStatusResultModel extends ResultModel<SaleRemindStatusModel> {
}
