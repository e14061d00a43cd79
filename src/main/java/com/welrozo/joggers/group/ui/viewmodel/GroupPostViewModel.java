package com.welrozo.joggers.group.ui.viewmodel;

import android.os.Parcel;

import com.welrozo.joggers.running.ui.viewmodel.ViewModel;
import com.jalrabex.domain.GroupActInfo;
import com.youdao.ui.viewmodel.TabPostItemModel;

import java.util.List;

/**
 * Extends the running package's ViewModel, not the jalrabex one that the other models here use.
 */
public class GroupPostViewModel extends ViewModel {
    public  List<TabPostItemModel> postList;
    public List<GroupActInfo> activity;
    public String actNum;
    public String role;
    public String pNum;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
