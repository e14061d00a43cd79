package com.welrozo.joggers.centerpage.dal.model;

import com.jalrabex.data.IMUserInfoEntity;
import com.jalrabex.model.ResultModel;

import java.util.List;

/**
 * desc :获取IM用户信息列表结果Model
 */

public class IMUserInfoResultModel extends ResultModel<List<IMUserInfoEntity>> {
}
