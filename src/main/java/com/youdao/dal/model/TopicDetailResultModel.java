package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.TopicDetailViewModel;

/**
 * Description 话题详情
 */
public class TopicDetailResultModel extends ResultModel<TopicDetailViewModel> {

}
