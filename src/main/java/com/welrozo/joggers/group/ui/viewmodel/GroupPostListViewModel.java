/*
 * Carries the post item models for a group post list screen; that list is its only state.
 */
package com.welrozo.joggers.group.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;
import com.youdao.ui.viewmodel.TabPostItemModel;

import java.util.List;

public class GroupPostListViewModel extends ViewModel {
    public List<TabPostItemModel> postlist;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
