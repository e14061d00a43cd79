/*
 * Fixes ResultModel's payload type to ComplaintEntity, adding no members of its own.
 */
package com.youdao.dal.model;

import com.jalrabex.data.ComplaintEntity;
import com.jalrabex.model.ResultModel;

public class ComplaintResultModel extends ResultModel<ComplaintEntity>
{

}
