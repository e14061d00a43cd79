/*
 * Fixes ResultModel's payload type to EnergySelectViewModel, adding no members of its own.
 */
package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.EnergySelectViewModel;

public class EnergySelectResultModel extends ResultModel<EnergySelectViewModel> {
}
