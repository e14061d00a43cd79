/*
 * Holds the BannerModel entries in the list field banner.
 */
package com.jalrabex.banner;

import java.util.List;

//获得banner
public class BannersModel {
    public List<BannerModel> banner;


}
