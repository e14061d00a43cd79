/*
 * Binds ResultModel's payload type to AppVersionModel for update-check responses.
 */
package com.welrozo.joggers.running.dal.model;

import com.jalrabex.model.ResultModel;

public class AppVersionResultModel extends ResultModel<AppVersionModel> {
}
