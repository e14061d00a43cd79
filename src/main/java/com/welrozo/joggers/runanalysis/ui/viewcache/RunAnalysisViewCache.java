/*
 * Holds the figures a run analysis screen shows as public fields and carries them across a Parcel.
 * writeToParcel writes every field in a fixed order and the Parcel constructor reads them back in
 * that same order with matching types, so a new field must go into the same position in both or
 * every later value is misread.
 */
package com.welrozo.joggers.runanalysis.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewcache.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class RunAnalysisViewCache extends ViewCache {

    public String title;
    public String subtitle;
    public int count;
    public boolean hasData;
    public boolean selected;

    public List<Double> paces;
    public List<Double> distances;

    public List<String> labels;
    public List<String> tags;

    public int total;

    // 周、月跑量及总跑量和目标
    public List<Double> mileageList;
    public List<String> titleList;
    public List<String> periodList;
    public boolean isMaxPeriod;
    public String targetMileage;
    public boolean canSetTarget;
    public String totalMileage;
    public int totalDays;
    public int totalDataCount;
    public List<Double> totalMileageList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.count);
        // Booleans go out as one byte each, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.hasData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // Double lists use the generic writeList; string lists use writeStringList and come back
        // through createStringArrayList.
        dest.writeList(this.paces);
        dest.writeList(this.distances);
        dest.writeStringList(this.labels);
        dest.writeStringList(this.tags);
        dest.writeInt(this.total);
        dest.writeList(this.mileageList);
        dest.writeStringList(this.titleList);
        dest.writeStringList(this.periodList);
        dest.writeByte(this.isMaxPeriod ? (byte) 1 : (byte) 0);
        dest.writeString(this.targetMileage);
        dest.writeByte(this.canSetTarget ? (byte) 1 : (byte) 0);
        dest.writeString(this.totalMileage);
        dest.writeInt(this.totalDays);
        dest.writeInt(this.totalDataCount);
        dest.writeList(this.totalMileageList);
    }

    /**
     * Empty instance for callers to fill through the public fields.
     */
    public RunAnalysisViewCache() {
    }

    protected RunAnalysisViewCache(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.count = in.readInt();
        this.hasData = in.readByte() != 0;
        this.selected = in.readByte() != 0;
        // readList fills a list it is given, so each Double list gets a fresh ArrayList first,
        // with the Double class loader for resolving elements.
        this.paces = new ArrayList<Double>();
        in.readList(this.paces, Double.class.getClassLoader());
        this.distances = new ArrayList<Double>();
        in.readList(this.distances, Double.class.getClassLoader());
        this.labels = in.createStringArrayList();
        this.tags = in.createStringArrayList();
        this.total = in.readInt();
        this.mileageList = new ArrayList<Double>();
        in.readList(this.mileageList, Double.class.getClassLoader());
        this.titleList = in.createStringArrayList();
        this.periodList = in.createStringArrayList();
        this.isMaxPeriod = in.readByte() != 0;
        this.targetMileage = in.readString();
        this.canSetTarget = in.readByte() != 0;
        this.totalMileage = in.readString();
        this.totalDays = in.readInt();
        this.totalDataCount = in.readInt();
        this.totalMileageList = new ArrayList<Double>();
        in.readList(this.totalMileageList, Double.class.getClassLoader());
    }

    /**
     * Required by Parcelable to rebuild instances through the Parcel constructor; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<RunAnalysisViewCache> CREATOR = new Parcelable.Creator<RunAnalysisViewCache>() {
        @Override
        public RunAnalysisViewCache createFromParcel(Parcel source) {
            return new RunAnalysisViewCache(source);
        }

        @Override
        public RunAnalysisViewCache[] newArray(int size) {
            return new RunAnalysisViewCache[size];
        }
    };
}
