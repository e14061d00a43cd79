/*
 * Carries the id and name of one board as public fields that callers read directly.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

public class BoardInfoModel extends ViewModel {
    /**
     * 板块信息
     * */
    public String boardId;
    public String boardName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
