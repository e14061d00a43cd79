/*
 * Carries a target, a running total and a list of titled mileage items, and moves them across a
 * Parcel. The outer class writes target, total and data in that order, and its Parcel constructor
 * reads them back in the same order, so both sides must change together. TargetMileage and
 * TotalData each parcel their own fields through their own CREATOR. ItemData travels inside
 * writeList by Java serialization.
 */
package com.welrozo.joggers.runanalysis.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TotalRunDataModel extends ViewModel {

    /**
     * Required Parcelable factory. createFromParcel hands the Parcel to the protected constructor,
     * which must read fields in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<TotalRunDataModel> CREATOR = new Parcelable.Creator<TotalRunDataModel>() {
        @Override
        public TotalRunDataModel createFromParcel(Parcel source) {
            return new TotalRunDataModel(source);
        }

        @Override
        public TotalRunDataModel[] newArray(int size) {
            return new TotalRunDataModel[size];
        }
    };

    public TargetMileage target;

    public TotalData total;

    /**
     * Items are Serializable rather than Parcelable, so writeList stores them through Java
     * serialization.
     */
    public List<ItemData> data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order target, total, data is the read order of the Parcel constructor.
        // Swapping lines here without the same swap there misreads every field.
        dest.writeParcelable(this.target, flags);
        dest.writeParcelable(this.total, flags);
        dest.writeList(this.data);
    }

    public TotalRunDataModel() {
    }

    protected TotalRunDataModel(Parcel in) {
        // Each nested type is read with its own class loader so the Parcel can locate its CREATOR.
        this.target = in.readParcelable(TargetMileage.class.getClassLoader());
        this.total = in.readParcelable(TotalData.class.getClassLoader());
        // A fresh list is created before readList fills it, so data is never null after
        // unparcelling.
        this.data = new ArrayList<>();
        in.readList(this.data, TotalRunDataModel.ItemData.class.getClassLoader());
    }

    public static class ItemData implements Serializable {
        public String title;
        public String mileage;
    }

    public static class TargetMileage implements Parcelable {
        public String mileage;
        public String can_set_target;

        /**
         * Only mileage appears in the text; can_set_target is left out.
         */
        public String toString() {
            return "targetMileage " + mileage;
        }

        public TargetMileage() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the TargetMileage(Parcel) constructor: mileage first, then
            // can_set_target.
            dest.writeString(this.mileage);
            dest.writeString(this.can_set_target);
        }

        protected TargetMileage(Parcel in) {
            this.mileage = in.readString();
            this.can_set_target = in.readString();
        }

        public static final Parcelable.Creator<TargetMileage> CREATOR = new Parcelable.Creator<TargetMileage>() {
            @Override
            public TargetMileage createFromParcel(Parcel source) {
                return new TargetMileage(source);
            }

            @Override
            public TargetMileage[] newArray(int size) {
                return new TargetMileage[size];
            }
        };
    }

    /**
     * Total mileage as a string and day count as an int. writeToParcel and the Parcel constructor
     * both use the order mileage, then days.
     */
    public static class TotalData implements Parcelable {
        public String mileage;
        public int days;

        public String toString() {
            return "total mileage:" + mileage + " days:" + days;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mileage);
            dest.writeInt(this.days);
        }

        public TotalData() {
        }

        protected TotalData(Parcel in) {
            this.mileage = in.readString();
            this.days = in.readInt();
        }

        public static final Parcelable.Creator<TotalData> CREATOR = new Parcelable.Creator<TotalData>() {
            @Override
            public TotalData createFromParcel(Parcel source) {
                return new TotalData(source);
            }

            @Override
            public TotalData[] newArray(int size) {
                return new TotalData[size];
            }
        };
    }

}
