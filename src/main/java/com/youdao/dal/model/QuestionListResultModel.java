/*
 * Wraps a list of YDMainEntity.PostListEntity, the same item type used by gearNews and qa.
 */
package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;

import java.util.List;

public class QuestionListResultModel extends ResultModel<List<YDMainEntity.PostListEntity>> {

}
