package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;

import java.util.List;

/**
 * Items reuse YDPostEntity.PostDetailInfo, so its String-typed counts apply here too.
 */
public class YDPostSearchResultModel  extends ResultModel<List<YDPostEntity.PostDetailInfo>>{
}
