/*
 * Holds the data for a certificate list screen (banners, the center user, a description and the
 * group certificates) and carries it across a Parcel. writeToParcel and the Parcel constructor
 * handle the four fields in the same order, and CREATOR rebuilds instances through that
 * constructor, so a round trip gives back equal field values.
 */
package com.welrozo.joggers.centerpage.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.joggers.centerpage.dal.model.CenterInfo;
import com.welrozo.joggers.group.ui.viewmodel.GroupCertificateModel;
import com.jalrabex.domain.BannerModel;
import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.List;

public class CertificateListViewModel extends ViewModel {
    public List<BannerModel> banner;
    public CenterInfo user;
	public String desc;
    public List<GroupCertificateModel> certificates;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as banner, user, desc, certificates; the Parcel constructor reads
        // them in exactly this order, so adding or moving a field means changing both places.
        dest.writeTypedList(this.banner);
        dest.writeParcelable(this.user, flags);
		dest.writeString(this.desc);
        dest.writeTypedList(this.certificates);
	}

	public CertificateListViewModel() {
	}

	protected CertificateListViewModel(Parcel in) {
        // Each typed list is rebuilt element by element with its element type's CREATOR, matching
        // writeTypedList on the writing side.
        this.banner = in.createTypedArrayList(BannerModel.CREATOR);
        // The user is read with CenterInfo's class loader so that the Parcelable class written by
        // writeParcelable can be found when reading.
        this.user = in.readParcelable(CenterInfo.class.getClassLoader());
		this.desc = in.readString();
        this.certificates = in.createTypedArrayList(GroupCertificateModel.CREATOR);
	}

	public static final Parcelable.Creator<CertificateListViewModel> CREATOR = new Parcelable.Creator<CertificateListViewModel>() {
		public CertificateListViewModel createFromParcel(Parcel source) {
			return new CertificateListViewModel(source);
		}

		public CertificateListViewModel[] newArray(int size) {
			return new CertificateListViewModel[size];
		}
	};
}
