/*
 * Carries a Baichuan login's user id and password as a parcelable view model. writeToParcel writes
 * userid and then password, the Parcel constructor reads them back in that same order, and CREATOR
 * builds new instances from a Parcel through that constructor.
 */
package com.welrozo.joggers.centerpage.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

/**
 * 协议对象-百川登录帐号密码
 * 
 */
public class BaichuanLoginViewModel extends ViewModel {

	public String userid;

	public String password;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order has to match the reads in the Parcel constructor; if it is changed on
		// one side only, the user id and password come back swapped.
		dest.writeString(this.userid);
		dest.writeString(this.password);
	}

	public BaichuanLoginViewModel() {
	}

	protected BaichuanLoginViewModel(Parcel in) {
		this.userid = in.readString();
		this.password = in.readString();
	}

	public static final Parcelable.Creator<BaichuanLoginViewModel> CREATOR = new Parcelable.Creator<BaichuanLoginViewModel>() {
		public BaichuanLoginViewModel createFromParcel(Parcel source) {
			return new BaichuanLoginViewModel(source);
		}

		public BaichuanLoginViewModel[] newArray(int size) {
			return new BaichuanLoginViewModel[size];
		}
	};
}
