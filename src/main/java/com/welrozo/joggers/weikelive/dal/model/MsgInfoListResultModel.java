/*
 * Binds ResultModel to MsgInfoListModel as its payload type.
 */
package com.welrozo.joggers.weikelive.dal.model;

import com.jalrabex.model.ResultModel;

public class MsgInfoListResultModel extends ResultModel<MsgInfoListModel> {
}
