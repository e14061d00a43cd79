package com.welrozo.joggers.group.dal.model;

import com.welrozo.joggers.group.ui.viewmodel.CollectInfoViewModel;
import com.jalrabex.model.ResultModel;

/**
 * 收集信息返回
 */
public class CollectInfoResultModel extends ResultModel<CollectInfoViewModel> {
}
