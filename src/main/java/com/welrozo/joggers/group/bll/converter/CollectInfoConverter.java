/*
 * Copies a collect-info view model into its view cache. Name and phone pass through unchanged, and
 * the gender string is parsed to an int. covert builds a fresh cache and returns null for a null
 * model.
 */
package com.welrozo.joggers.group.bll.converter;

import com.welrozo.joggers.group.ui.viewcache.CollectInfoViewCache;
import com.welrozo.joggers.group.ui.viewmodel.CollectInfoViewModel;
import com.jalrabex.utils.HuRunUtils;

/**
 * 收集信息转换
 */
public class CollectInfoConverter {

    public void convert(CollectInfoViewModel model, CollectInfoViewCache cache) {
        cache.name = model.name;
        cache.phone = model.phone;
        cache.gender = convertStringToInt(model.gender);
    }

    /**
     * Empty input yields 0. Non-numeric input also yields 0 after its stack trace is logged, so
     * "abc" gives 0.
     */
    private int convertStringToInt(String value) {
        try {
            if (HuRunUtils.isNotEmpty(value))
                return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public CollectInfoViewCache covert(CollectInfoViewModel model) {
        CollectInfoViewCache cache = null;

        if (null != model) {
            cache = new CollectInfoViewCache();
            convert(model, cache);
        }
        return cache;
    }

}
