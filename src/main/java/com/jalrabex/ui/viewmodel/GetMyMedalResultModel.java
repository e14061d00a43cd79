/*
 * Fixes the ResultModel payload type to GetMyMedal; declares nothing else.
 */
package com.jalrabex.ui.viewmodel;

import com.jalrabex.model.ResultModel;

public class GetMyMedalResultModel extends ResultModel<GetMyMedal> {

}
