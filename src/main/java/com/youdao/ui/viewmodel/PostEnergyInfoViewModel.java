/*
 * Carries one energy record (id, type, sending user, energy added, description, date and weekday)
 * as public fields read directly.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.data.PostLikeEntity;
import com.jalrabex.ui.viewmodel.ViewModel;

public class PostEnergyInfoViewModel extends ViewModel {
    public String record_id;
    public String type;
    public PostLikeEntity from_user;
    public String energy_add;
    public String description;
    public String date;
    public String week;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
