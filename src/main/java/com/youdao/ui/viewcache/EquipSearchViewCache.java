/*
 * Holds the three lists an equipment search screen draws: hot terms, history terms and suggestion
 * models. Each stays null until a caller assigns it.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;
import com.youdao.ui.viewmodel.EquipSearchSuggestModel;

import java.util.List;

public class EquipSearchViewCache extends ViewCache {

    public List<String> hotData;
    public List<String> historyData;

    /**
     * Suggestions are EquipSearchSuggestModel objects, unlike the plain string lists above.
     */
    public List<EquipSearchSuggestModel> searchSuggestInfos;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
