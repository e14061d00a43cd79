/*
 * Model form of the collect-info data; unlike CollectInfoViewCache, it keeps gender as a string,
 * so moving between them needs a conversion.
 */
package com.welrozo.joggers.group.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

public class CollectInfoViewModel extends ViewModel {

    public String name;
    public String phone;
    public String gender;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
