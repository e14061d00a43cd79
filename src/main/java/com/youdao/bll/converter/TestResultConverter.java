/*
 * Converts a list of GearTestViewModel items to GearTestViewCache items, parsing numeric text with
 * a fallback value chosen per field.
 */
package com.youdao.bll.converter;

import com.jalrabex.utils.HuRunUtils;
import com.youdao.ui.viewcache.GearTestViewCache;
import com.youdao.ui.viewmodel.GearTestViewModel;

import java.util.ArrayList;
import java.util.List;

public class TestResultConverter {
    private void convert(GearTestViewModel src, GearTestViewCache dest) {
        dest.gearId = src.gearId;
        dest.name = src.name;
        dest.price = src.price;
        // currency falls back to -1 when missing or malformed, while likes and possess fall back
        // to 0.
        dest.currency = convertStringToInt(src.currency, -1);
        dest.likes = convertStringToInt(src.likes, 0);
        dest.image = src.image;
        dest.possess = convertStringToInt(src.possess, 0);
        dest.title = src.title;
        dest.level = src.level;
        dest.funcTag = src.funcTag;
    }

    /**
     * Returns def unless src is non-empty and parses; for example ("7", -1) gives 7, (null, -1)
     * gives -1 and ("x", 0) gives 0.
     */
    private int convertStringToInt(String src, int def) {
        int res = def;
        try {
            if (HuRunUtils.isNotEmpty(src)) {
                res = Integer.parseInt(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public List<GearTestViewCache> convertList(List<GearTestViewModel> source) {
        // A null list gives null; a null element inside the list would fail in convert.
        if (source != null) {
            List<GearTestViewCache> dest = new ArrayList<GearTestViewCache>();
            for (GearTestViewModel item : source) {
                GearTestViewCache destItem = new GearTestViewCache();
                convert(item, destItem);
                dest.add(destItem);
            }
            return dest;
        }
        return null;
    }
}
