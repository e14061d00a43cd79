/*
 * Binds ResultModel to SuccessInfo as its payload type.
 */
package com.welrozo.joggers.weikelive.dal.model;

import com.jalrabex.model.ResultModel;

public class SuccessResultModel extends ResultModel<SuccessInfo> {
}
