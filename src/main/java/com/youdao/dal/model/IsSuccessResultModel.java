/*
 * Fixes ResultModel's payload type to IsSuccessEntity, adding no members of its own.
 */
package com.youdao.dal.model;

import com.jalrabex.data.IsSuccessEntity;
import com.jalrabex.model.ResultModel;

public class IsSuccessResultModel extends ResultModel<IsSuccessEntity>{
}
