/*
 * Fixes the ResultModel payload type to PatchVersionModel; declares nothing else.
 */
package com.jalrabex.ui.viewmodel;

import com.jalrabex.model.ResultModel;

public class PatchVersionResultModel extends ResultModel<PatchVersionModel> {
}
