/*
 * Binds ResultModel's payload type to a list of ContrastGroupHistory view-model entries.
 */
package com.welrozo.joggers.running.dal.model;

import com.welrozo.joggers.running.ui.viewmodel.ContrastGroupHistory;
import com.jalrabex.model.ResultModel;

import java.util.List;

public class HistoryByYear extends ResultModel<List<ContrastGroupHistory>>{
}
