/*
 * A category with an id and a title that can cross a Parcel. BbsViewCache keeps a list of them and
 * carries it through its own parcel.
 */
package com.welrozo.joggers.bbs.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

public class CategoryViewModel extends ViewModel {

    public String id;
    public String title;

    public CategoryViewModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
    }

    /**
     * Reads id before title, mirroring writeToParcel; swapping either order would exchange the two
     * values on restore.
     */
    protected CategoryViewModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
    }

    public static final Creator<CategoryViewModel> CREATOR = new Creator<CategoryViewModel>() {
        @Override
        public CategoryViewModel createFromParcel(Parcel source) {
            return new CategoryViewModel(source);
        }

        @Override
        public CategoryViewModel[] newArray(int size) {
            return new CategoryViewModel[size];
        }
    };
}
