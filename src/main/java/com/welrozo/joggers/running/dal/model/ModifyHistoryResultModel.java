/*
 * Binds ResultModel's payload type to a ModifyHistoryEntity.
 */
package com.welrozo.joggers.running.dal.model;

import com.jalrabex.domain.ModifyHistoryEntity;
import com.jalrabex.model.ResultModel;

public class ModifyHistoryResultModel extends ResultModel<ModifyHistoryEntity>{
}
