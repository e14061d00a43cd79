/*
 * Bundles a linked list of GroupActInfo activities, two BannerModel lists and a list of
 * GroupRecommend entries, each exposed by a getter only. Any of them stays null until the object
 * is filled.
 */
package com.jalrabex.domain;

import java.util.LinkedList;
import java.util.List;

public class GroupHomeModel {
    private LinkedList<GroupActInfo> activity;
    private List<BannerModel> banner;
    private List<BannerModel> banner2;
    private List<GroupRecommend> recommendGroup;

    public LinkedList<GroupActInfo> getActivity() {
        return activity;
    }

    public List<BannerModel> getBanner() {
        return banner;
    }

    public List<BannerModel> getBanner2() {
        return banner2;
    }

    public List<GroupRecommend> getRecommendGroup() {
        return recommendGroup;
    }
}
