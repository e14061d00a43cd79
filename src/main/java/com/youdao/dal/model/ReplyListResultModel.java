/*
 * Fixes ResultModel's payload type to DiscussEntity, adding no members of its own.
 */
package com.youdao.dal.model;

import com.jalrabex.data.DiscussEntity;
import com.jalrabex.model.ResultModel;

public class ReplyListResultModel extends ResultModel<DiscussEntity>{
}
