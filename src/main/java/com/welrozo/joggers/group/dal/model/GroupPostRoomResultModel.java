package com.welrozo.joggers.group.dal.model;

import com.welrozo.joggers.group.ui.viewmodel.GroupPostViewModel;
import com.jalrabex.model.ResultModel;

/**
 * 分组主页返回
 */
public class GroupPostRoomResultModel extends ResultModel<GroupPostViewModel> {
}
