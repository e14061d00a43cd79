/*
 * Wraps the list of IM user info entities, held in result, as a view model.
 */
package com.welrozo.joggers.centerpage.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.data.IMUserInfoEntity;
import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.List;

public class IMUserInfoModel extends ViewModel {

	public List<IMUserInfoEntity> result;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
