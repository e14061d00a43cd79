/*
 * Parcelable payload pairing a medal list with RunRecords, a fixed set of ten personal-best
 * RunRecord entries such as farthest distance and best 5K. Each RunRecord is just a date and a
 * value string. Parcelling nests three levels: GetMyMedal writes the medal list then RunRecords,
 * RunRecords writes its ten records in declaration order, and each RunRecord writes date then
 * value; every protected Parcel constructor reads back in that same order.
 */
package com.jalrabex.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.domain.MedalModel;

import java.util.ArrayList;

public class GetMyMedal extends ViewModel {

    /**
     * Empty by default; after unparcelling it holds what createTypedArrayList rebuilt, or null if
     * null was parcelled.
     */
    public ArrayList<MedalModel> medals = new ArrayList<MedalModel>();
    public RunRecords runRecords;

    public GetMyMedal() {

    }

    //跑步各项基础数据
    public static class RunRecords implements Parcelable {
        /**
         * Any record may be null; writeParcelable encodes a null marker and readParcelable returns
         * null, so absent records survive a round trip.
         */
        public RunRecord farthest_record;//最远距离
        public RunRecord longest_record;//最长时间
        public RunRecord best_five;//5K最好成绩
        public RunRecord best_ten;//10K最好成绩
        public RunRecord best_halfm;//半马
        public RunRecord best_mara;//马拉松
        public RunRecord max_run_days;//最大跑步天数
        public RunRecord max_month_mileage;//最大月跑量
        public RunRecord max_speed;//最快配速
        public RunRecord tmp_run_days;//最大连跑天数

        public RunRecords() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The ten writes form a positional sequence; swapping two lines here without swapping
            // the matching reads silently exchanges those records.
            dest.writeParcelable(this.farthest_record, flags);
            dest.writeParcelable(this.longest_record, flags);
            dest.writeParcelable(this.best_five, flags);
            dest.writeParcelable(this.best_ten, flags);
            dest.writeParcelable(this.best_halfm, flags);
            dest.writeParcelable(this.best_mara, flags);
            dest.writeParcelable(this.max_run_days, flags);
            dest.writeParcelable(this.max_month_mileage, flags);
            dest.writeParcelable(this.max_speed, flags);
            dest.writeParcelable(this.tmp_run_days, flags);
        }

        protected RunRecords(Parcel in) {
            // Reads mirror the writes one for one; the RunRecord class loader lets each call find
            // RunRecord.CREATOR.
            this.farthest_record = in.readParcelable(RunRecord.class.getClassLoader());
            this.longest_record = in.readParcelable(RunRecord.class.getClassLoader());
            this.best_five = in.readParcelable(RunRecord.class.getClassLoader());
            this.best_ten = in.readParcelable(RunRecord.class.getClassLoader());
            this.best_halfm = in.readParcelable(RunRecord.class.getClassLoader());
            this.best_mara = in.readParcelable(RunRecord.class.getClassLoader());
            this.max_run_days = in.readParcelable(RunRecord.class.getClassLoader());
            this.max_month_mileage = in.readParcelable(RunRecord.class.getClassLoader());
            this.max_speed = in.readParcelable(RunRecord.class.getClassLoader());
            this.tmp_run_days = in.readParcelable(RunRecord.class.getClassLoader());
        }

        public static final Creator<RunRecords> CREATOR = new Creator<RunRecords>() {
            @Override
            public RunRecords createFromParcel(Parcel source) {
                return new RunRecords(source);
            }

            @Override
            public RunRecords[] newArray(int size) {
                return new RunRecords[size];
            }
        };
    }

    public static class RunRecord implements Parcelable {
        /**
         * Both fields default to an empty string, so a new record parcels as two empty strings
         * rather than nulls; value stays text whatever the record measures.
         */
        public String date = "";//日期
        public String value = "";//对应的值

        public RunRecord() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
            dest.writeString(this.value);
        }

        protected RunRecord(Parcel in) {
            this.date = in.readString();
            this.value = in.readString();
        }

        public static final Creator<RunRecord> CREATOR = new Creator<RunRecord>() {
            @Override
            public RunRecord createFromParcel(Parcel source) {
                return new RunRecord(source);
            }

            @Override
            public RunRecord[] newArray(int size) {
                return new RunRecord[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Medals go first as a typed list read back with MedalModel.CREATOR, then the nested
        // records object.
        dest.writeTypedList(this.medals);
        dest.writeParcelable(this.runRecords, flags);
    }

    protected GetMyMedal(Parcel in) {
        this.medals = in.createTypedArrayList(MedalModel.CREATOR);
        this.runRecords = in.readParcelable(RunRecords.class.getClassLoader());
    }

    public static final Creator<GetMyMedal> CREATOR = new Creator<GetMyMedal>() {
        @Override
        public GetMyMedal createFromParcel(Parcel source) {
            return new GetMyMedal(source);
        }

        @Override
        public GetMyMedal[] newArray(int size) {
            return new GetMyMedal[size];
        }
    };
}
