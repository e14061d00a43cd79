/*
 * Binds the generic result wrapper to a WeightChartModel payload for chart responses.
 */
package com.welrozo.joggers.weightscale.dal.model;

import com.jalrabex.model.ResultModel;

public class GetWeightChartResultModel extends ResultModel<WeightChartModel> {
}
