/*
 * Binds ResultModel's payload type to a HistoryAllEntity.
 */
package com.welrozo.joggers.running.dal.model;

import com.jalrabex.data.HistoryAllEntity;
import com.jalrabex.model.ResultModel;

public class HistoryResultModel extends ResultModel<HistoryAllEntity> {
}
