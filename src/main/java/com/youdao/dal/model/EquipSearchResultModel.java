/*
 * Fixes ResultModel's payload type to a list of strings, adding no members.
 */
package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;

import java.util.List;

public class EquipSearchResultModel  extends ResultModel<List<String>> {
}
