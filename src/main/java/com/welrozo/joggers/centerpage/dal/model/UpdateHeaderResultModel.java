/*
 * Specializes ResultModel with UpdateHeaderInfo as its payload type.
 */
package com.welrozo.joggers.centerpage.dal.model;

import com.jalrabex.domain.UpdateHeaderInfo;
import com.jalrabex.model.ResultModel;

public class UpdateHeaderResultModel extends ResultModel<UpdateHeaderInfo>{
}
