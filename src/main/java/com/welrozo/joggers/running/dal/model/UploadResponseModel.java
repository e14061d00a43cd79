/*
 * Binds ResultModel to UploadResultModel as its payload type, adding no members.
 */
package com.welrozo.joggers.running.dal.model;

import com.jalrabex.model.ResultModel;

public class UploadResponseModel extends ResultModel<UploadResultModel> {
}
