/*
 * Fixes ResultModel's payload type to PublishCommentOneEntity, adding no members of its own.
 */
package com.youdao.dal.model;

import com.jalrabex.data.PublishCommentOneEntity;
import com.jalrabex.model.ResultModel;

public class PublishCommentResultModel extends ResultModel<PublishCommentOneEntity>{
}
