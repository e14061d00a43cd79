/*
 * Builds the view cache for a group home page from its view model. Activities are copied into a
 * list, and each post is converted into a TabPostItemViewCache through TabPostItemConverter. The
 * role, activity count and post count strings are parsed to ints, with 0 for empty or unparsable
 * text. covert returns null for a null model.
 */
package com.welrozo.joggers.group.bll.converter;

import com.welrozo.joggers.group.ui.viewcache.GroupPostViewCache;
import com.welrozo.joggers.group.ui.viewmodel.GroupPostViewModel;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.bll.converter.TabPostItemConverter;
import com.youdao.ui.viewcache.TabPostItemViewCache;

import java.util.LinkedList;

/**
 * 分组主页的帖子转换
 */
public class GroupPostConverter {

    private void convert(GroupPostViewModel model, GroupPostViewCache cache) {
        //转换活动列表
        if (null == cache.actList) cache.actList = new LinkedList();
        if (null != model.activity && model.activity.size() > 0) {
            for (int i = 0; i < model.activity.size(); i++) {
                cache.actList.add(model.activity.get(i));
            }
        }

        //转换社群帖子列表
        if (null == cache.postList) cache.postList = new LinkedList();
        if (null != model.postList && model.postList.size() > 0) {
            // One converter instance is reused for every post, and each post gets its own new item
            // cache that is filled and then appended in source order.
            TabPostItemConverter convert = new TabPostItemConverter();

            for (int i = 0; i < model.postList.size(); i++) {
                TabPostItemViewCache itemCache = new TabPostItemViewCache();
                convert.convert(model.postList.get(i), itemCache);
                cache.postList.add(itemCache);
            }
        }

        //转换当前用户在该分组的身份
        cache.role = convertStringToInt(model.role);

        //转换活动数量
        cache.activityNum = convertStringToInt(model.actNum);

        //转换帖子数量
        cache.pNum = convertStringToInt(model.pNum);
    }

    private int convertStringToInt(String value) {
        try {
            if (HuRunUtils.isNotEmpty(value))
                return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public GroupPostViewCache covert(GroupPostViewModel source) {
        GroupPostViewCache cache = null;

        if (null != source) {
            cache = new GroupPostViewCache();
            convert(source, cache);
        }

        return cache;
    }

}
