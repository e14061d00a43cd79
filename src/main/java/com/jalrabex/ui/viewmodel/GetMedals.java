/*
 * Parcelable payload holding a medal list, a comparison string and a nested BasisData snapshot of
 * previous-month flags, which in turn nests today's run count and this week's run dates. Each
 * class writes its fields to a Parcel in a fixed order, and its protected Parcel constructor reads
 * them back in exactly that order, so the two must always change together. Nested objects go
 * through writeParcelable and are rebuilt via their own CREATOR, giving the chain GetMedals to
 * BasisData to RunInfoToday and RunThisWeek.
 */
package com.jalrabex.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.domain.MedalModel;

import java.util.ArrayList;

public class GetMedals extends ViewModel {
    /**
     * Starts empty, but unparcelling replaces it with whatever was written, so it comes back null
     * if a null list was parcelled.
     */
    public ArrayList<MedalModel> medals = new ArrayList<MedalModel>();
    public String dataDv;//成绩同比
    public BasisData basisData;//上一个月数据

    public GetMedals() {
    }

    //用户上一个月基础数据
    public static class BasisData implements Parcelable {
        /**
         * Every flag is kept as a raw String and parcelled as-is; nothing here turns it into a
         * boolean.
         */
        public String isGetTargetRUn;//是否完成上月初达标跑
        public String isGetDoubleRun;//是否完成上月双十一
        public String isGetBirthRun;//是否完成上月生日跑
        public String isGetChirisRun;//是否完成上月圣诞跑
        public String isGetCityRun;//是否完成上月城市跑
        public String isGetAnnRun;
        public String isGetNightRun;//是否参加夜跑月
        public String isGetFirstRun;//是否参加首秀月1

        public String isGetFiftyRun;//是否完成50公里

        public RunInfoToday runInfoToday;//当天跑步情况

        public RunThisWeek runThisWeek;//本周跑步情况

        public BasisData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.isGetTargetRUn);
            dest.writeString(this.isGetDoubleRun);
            dest.writeString(this.isGetBirthRun);
            dest.writeString(this.isGetChirisRun);
            dest.writeString(this.isGetCityRun);
            dest.writeString(this.isGetAnnRun);
            dest.writeString(this.isGetNightRun);
            dest.writeString(this.isGetFirstRun);
            dest.writeString(this.isGetFiftyRun);
            dest.writeParcelable(this.runInfoToday, flags);
            dest.writeParcelable(this.runThisWeek, flags);
        }

        /**
         * Must read in the same order writeToParcel wrote; adding a field to one method but not
         * the other shifts every later read onto the wrong value.
         */
        protected BasisData(Parcel in) {
            this.isGetTargetRUn = in.readString();
            this.isGetDoubleRun = in.readString();
            this.isGetBirthRun = in.readString();
            this.isGetChirisRun = in.readString();
            this.isGetCityRun = in.readString();
            this.isGetAnnRun = in.readString();
            this.isGetNightRun = in.readString();
            this.isGetFirstRun = in.readString();
            this.isGetFiftyRun = in.readString();
            // The class loader lets readParcelable find RunInfoToday's CREATOR; a null written on
            // the other side is returned as null.
            this.runInfoToday = in.readParcelable(RunInfoToday.class.getClassLoader());
            this.runThisWeek = in.readParcelable(RunThisWeek.class.getClassLoader());
        }

        /**
         * Android's unparcelling looks this field up by name, so it must stay public, static and
         * called CREATOR, as in every Parcelable here.
         */
        public static final Creator<BasisData> CREATOR = new Creator<BasisData>() {
            @Override
            public BasisData createFromParcel(Parcel source) {
                return new BasisData(source);
            }

            @Override
            public BasisData[] newArray(int size) {
                return new BasisData[size];
            }
        };
    }

    public static class RunInfoToday implements Parcelable {
        /**
         * Defaults to an empty string rather than null, so a freshly built object parcels an empty
         * string.
         */
        public String date = "";//今日日期
        public int times;//今日已跑次数

        public RunInfoToday() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
            dest.writeInt(this.times);
        }

        protected RunInfoToday(Parcel in) {
            this.date = in.readString();
            this.times = in.readInt();
        }

        public static final Creator<RunInfoToday> CREATOR = new Creator<RunInfoToday>() {
            @Override
            public RunInfoToday createFromParcel(Parcel source) {
                return new RunInfoToday(source);
            }

            @Override
            public RunInfoToday[] newArray(int size) {
                return new RunInfoToday[size];
            }
        };
    }

    public static class RunThisWeek implements Parcelable {

        public String date = "";//本周日期
        /**
         * Each entry is one date; getDays counts entries, not distinct dates, so a repeated date
         * counts twice.
         */
        public ArrayList<String> days = new ArrayList<String>();//有跑步的日期

        public RunThisWeek() {
        }

        /**
         * Counts list entries, falling back to 0 when days is null, which can happen after
         * unparcelling a null list; for example two dates give 2.
         */
        public int getDays() {
            return days != null ? days.size() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
            // Pairs with createStringArrayList in the Parcel constructor; a null list is written
            // and read back as null.
            dest.writeStringList(this.days);
        }

        protected RunThisWeek(Parcel in) {
            this.date = in.readString();
            this.days = in.createStringArrayList();
        }

        public static final Creator<RunThisWeek> CREATOR = new Creator<RunThisWeek>() {
            @Override
            public RunThisWeek createFromParcel(Parcel source) {
                return new RunThisWeek(source);
            }

            @Override
            public RunThisWeek[] newArray(int size) {
                return new RunThisWeek[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed list without per-item class names, so the reader must supply
        // MedalModel.CREATOR to rebuild the elements.
        dest.writeTypedList(this.medals);
        dest.writeString(this.dataDv);
        dest.writeParcelable(this.basisData, flags);
    }

    /**
     * Reads medals, dataDv, basisData in the same order writeToParcel wrote them.
     */
    protected GetMedals(Parcel in) {
        this.medals = in.createTypedArrayList(MedalModel.CREATOR);
        this.dataDv = in.readString();
        this.basisData = in.readParcelable(BasisData.class.getClassLoader());
    }

    public static final Creator<GetMedals> CREATOR = new Creator<GetMedals>() {
        @Override
        public GetMedals createFromParcel(Parcel source) {
            return new GetMedals(source);
        }

        @Override
        public GetMedals[] newArray(int size) {
            return new GetMedals[size];
        }
    };
}
