/*
 * Fixes ResultModel's payload type to a list of PostBBSViewCache.LabelInfo items, adding no
 * members.
 */
package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewcache.PostBBSViewCache;

import java.util.List;

public class PostBBSCategoryResultModel extends ResultModel<List<PostBBSViewCache.LabelInfo>> {
}
