package com.welrozo.joggers.centerpage.dal.model;

import com.welrozo.joggers.centerpage.ui.viewmodel.CertificateListViewModel;
import com.jalrabex.model.ResultModel;

/**
 * desc :证书列表结果Model
 */
public class CertificateListResultModel extends ResultModel<CertificateListViewModel> {
}
