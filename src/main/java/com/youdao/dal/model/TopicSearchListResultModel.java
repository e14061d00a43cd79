package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;

import java.util.List;

/**
 * Description 带搜索的话题列表
 */
public class TopicSearchListResultModel extends ResultModel<List<YDTopicItemEntity>>{
}
