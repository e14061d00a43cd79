package com.welrozo.joggers.centerpage.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * desc :点赞结果
 */

public class PraiseInfoResultModel extends ResultModel<PraiseInfo> {
}
