/*
 * Fixes the ResultModel payload type to SuccessEntity; declares nothing else.
 */
package com.jalrabex.ui.viewmodel;

import com.jalrabex.data.SuccessEntity;
import com.jalrabex.model.ResultModel;

public class SuccessResultModel extends ResultModel<SuccessEntity> {
}
