/*
 * Binds ResultModel's payload type to a list of MyEquipInfo entries.
 */
package com.welrozo.joggers.running.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.domain.MyEquipInfo;

import java.util.List;

public class MyEquipInfoModel extends ResultModel<List<MyEquipInfo>> {
}
