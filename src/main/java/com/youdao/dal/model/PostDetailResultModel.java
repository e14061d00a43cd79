/*
 * Fixes ResultModel's payload type to PostDetailModel, adding no members of its own.
 */
package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.PostDetailModel;

public class PostDetailResultModel extends ResultModel<PostDetailModel>{
}
