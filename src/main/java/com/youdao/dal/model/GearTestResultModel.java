/*
 * Fixes ResultModel's payload type to a list of GearTestViewModel items, adding no members.
 */
package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.GearTestViewModel;

import java.util.List;

public class GearTestResultModel extends ResultModel<List<GearTestViewModel>> {
}
