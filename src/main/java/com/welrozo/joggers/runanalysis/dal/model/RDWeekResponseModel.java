/*
 * Fixes the ResultModel payload type to RunDataWeekModel, adding no members of its own.
 */
package com.welrozo.joggers.runanalysis.dal.model;

import com.jalrabex.model.ResultModel;

public class RDWeekResponseModel extends ResultModel<RunDataWeekModel> {
}
