/*
 * Binds the generic ResultModel to a LiveListModel payload.
 */
package com.welrozo.joggers.weikelive.dal.model;

import com.jalrabex.model.ResultModel;

public class LiveListResultModel extends ResultModel<LiveListModel> {
}
