/*
 * Fixes the ResultModel payload type to RunDataMonthModel, adding no members of its own.
 */
package com.welrozo.joggers.runanalysis.dal.model;

import com.jalrabex.model.ResultModel;

public class RDMonthResponseModel extends ResultModel<RunDataMonthModel> {
}
