package com.welrozo.joggers.group.dal.model;

import com.welrozo.joggers.group.ui.viewmodel.GroupPostListViewModel;
import com.jalrabex.model.ResultModel;

/**
 * 分组帖子列表返回
 */
public class GroupPostListResultModel extends ResultModel<GroupPostListViewModel> {
}
