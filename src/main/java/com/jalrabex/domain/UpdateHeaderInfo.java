/*
 * Carries a header value and a header_source string as a ViewModel that can be parcelled.
 * writeToParcel and the Parcel constructor move the two strings in the same order, and CREATOR
 * rebuilds instances from a Parcel.
 */
package com.jalrabex.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class UpdateHeaderInfo extends ViewModel {
	private String header;
	private String header_source;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeaderSource() {
		return header_source;
	}

	public void setHeaderSource(String header_source) {
		this.header_source = header_source;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * header is written before header_source; the Parcel constructor must read them back in that
	 * order, or the two values would swap.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.header);
		dest.writeString(this.header_source);
	}

	public UpdateHeaderInfo() {
	}

	/**
	 * Used only by CREATOR; the public no-arg constructor leaves both fields null.
	 */
	protected UpdateHeaderInfo(Parcel in) {
		this.header = in.readString();
		this.header_source = in.readString();
	}

	public static final Parcelable.Creator<UpdateHeaderInfo> CREATOR = new Parcelable.Creator<UpdateHeaderInfo>() {
		@Override
		public UpdateHeaderInfo createFromParcel(Parcel source) {
			return new UpdateHeaderInfo(source);
		}

		@Override
		public UpdateHeaderInfo[] newArray(int size) {
			return new UpdateHeaderInfo[size];
		}
	};
}
