/*
 * Turns an EnergySelectViewModel, whose numbers arrive as strings, into an EnergySelectViewCache
 * with int fields; convertViewCache is the entry point and calls convert, which uses the parse
 * helpers below.
 */
package com.youdao.bll.converter;

import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.viewcache.EnergySelectViewCache;
import com.youdao.ui.viewmodel.EnergySelectViewModel;

import java.util.ArrayList;
import java.util.List;

public class EnergySelectConverter {

    /**
     * 将数据ModelView 转换为ViewCacheView
     * 
     * @param source
     * @param dest
     */
    public void convert(EnergySelectViewModel source, EnergySelectViewCache dest) {
        dest.total_energy = convertStringToInt(source.total_energy);
        dest.can_pay_list = convertStringList(source.can_pay_list);
    }

    /**
     * Returns 0 for null, empty or unparseable text; for example "12" gives 12, and "abc" gives 0
     * after its stack trace is printed.
     */
    private int convertStringToInt(String src) {
        int res = 0;
        try {
            if (HuRunUtils.isNotEmpty(src)) {
                res = Integer.parseInt(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    private List<Integer> convertStringList(List<String> preItems) {
        // Stays null for a null or empty input list, so callers must null-check can_pay_list; each
        // entry is parsed on its own, so ["5","x"] becomes [5,0].
        List<Integer> items = null;
        if (preItems != null && preItems.size() > 0) {
            items = new ArrayList<Integer>();
            for (int i = 0; i < preItems.size(); i++) {
                items.add(convertStringToInt(preItems.get(i)));
            }
        }
        return items;
    }

    /**
     * 将基础的ViewModelClass转换成对应的ViewCacheClass的对象 在外边没有其他的数据补充的情况下
     * 
     * @param source
     * @return
     */
    public EnergySelectViewCache convertViewCache(EnergySelectViewModel source) {
        EnergySelectViewCache cache = new EnergySelectViewCache();
        if (source != null) {
            convert(source, cache);
        }
        return cache;
    }
}
