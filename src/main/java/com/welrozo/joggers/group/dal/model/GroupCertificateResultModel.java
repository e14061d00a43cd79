package com.welrozo.joggers.group.dal.model;

import com.welrozo.joggers.group.ui.viewmodel.GroupCertificateModel;
import com.jalrabex.model.ResultModel;

/**
 * 群证书返回
 */
public class GroupCertificateResultModel extends ResultModel<GroupCertificateModel> {

}
