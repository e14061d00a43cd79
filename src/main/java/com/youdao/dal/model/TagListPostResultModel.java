package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.TagListViewModel;

/**
 * @Description 话题 标签列表model
 */

public class TagListPostResultModel extends ResultModel<TagListViewModel> {
}
