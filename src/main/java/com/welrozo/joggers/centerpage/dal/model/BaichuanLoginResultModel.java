package com.welrozo.joggers.centerpage.dal.model;

import com.welrozo.joggers.centerpage.ui.viewmodel.BaichuanLoginViewModel;
import com.jalrabex.model.ResultModel;

/**
 * 阿里百川登录结果
 */

public class BaichuanLoginResultModel extends ResultModel<BaichuanLoginViewModel> {
}
