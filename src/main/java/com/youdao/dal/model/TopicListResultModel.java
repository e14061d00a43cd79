package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.TopicDetailViewModel;

import java.util.List;

/**
 * Description 话题列表
 */
public class TopicListResultModel extends ResultModel<List<TopicDetailViewModel>> {

}
