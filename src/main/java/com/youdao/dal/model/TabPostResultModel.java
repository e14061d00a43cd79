/*
 * Fixes ResultModel's payload type to a list of TabPostItemModel items, adding no members.
 */
package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.ui.viewmodel.TabPostItemModel;

import java.util.List;

public class TabPostResultModel extends ResultModel<List<TabPostItemModel>> {
}
