package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.PostEnergyViewModel;

/**
 * Description 帖子能量
 */

public class PostEnergyResultModel extends ResultModel<PostEnergyViewModel> {
}
