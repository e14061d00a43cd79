/*
 * Fixes ResultModel's payload type to a list of TagAllInfo, each one a board with its labels.
 */
package com.youdao.dal.model;

import com.jalrabex.model.ResultModel;
import com.youdao.domain.TagAllInfo;

import java.util.List;

public class LabelsResultModel extends ResultModel<List<TagAllInfo>>{
}
