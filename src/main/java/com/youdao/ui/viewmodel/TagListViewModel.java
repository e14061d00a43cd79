/*
 * Groups one tag's info with the list of post item models shown under that tag.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;
import com.youdao.domain.TagInfo;

import java.util.List;

public class TagListViewModel extends ViewModel {

    public TagInfo tagInfo;
    public List<TabPostItemModel> postList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
