/*
 * One grid picture: its URL, cell width and height, and four paddings, made Parcelable so it can
 * pass between components. writeToParcel and the Parcel constructor handle the same seven fields
 * in the same order: the string first, then width, height, top, bottom, left and right.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

/**
 * One picture of a grid: its address and the cell size and padding it is shown in.
 */
public class ImageViewModel extends ViewModel {

    public String imageUrl;
    public int width;
    public int height;
    public int paddingTop;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;

    public ImageViewModel() {
    }

    /**
     * Must read in exactly writeToParcel's order. Swapping two reads, e.g. paddingLeft and
     * paddingRight, would quietly exchange their values, since both are ints.
     */
    protected ImageViewModel(Parcel in) {
        this.imageUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.paddingTop = in.readInt();
        this.paddingBottom = in.readInt();
        this.paddingLeft = in.readInt();
        this.paddingRight = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.paddingTop);
        dest.writeInt(this.paddingBottom);
        dest.writeInt(this.paddingLeft);
        dest.writeInt(this.paddingRight);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<ImageViewModel> CREATOR = new Parcelable.Creator<ImageViewModel>() {
        @Override
        public ImageViewModel createFromParcel(Parcel source) {
            return new ImageViewModel(source);
        }

        @Override
        public ImageViewModel[] newArray(int size) {
            return new ImageViewModel[size];
        }
    };
}
