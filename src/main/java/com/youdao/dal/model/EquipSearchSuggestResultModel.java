/*
 * Fixes ResultModel's payload type to a list of EquipSearchSuggestModel items, adding no members.
 */
package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.EquipSearchSuggestModel;

import java.util.List;

public class EquipSearchSuggestResultModel extends ResultModel<List<EquipSearchSuggestModel>>{
}
