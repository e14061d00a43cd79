/*
 * ResultModel specialised so its payload is a BannersModel list.
 */
package com.jalrabex.banner;

import com.jalrabex.model.ResultModel;

public class BannerModelResult extends ResultModel<BannersModel> {
}
