/*
 * Display-ready group certificate whose numeric fields are already typed, unlike
 * GroupCertificateModel, which holds the same values as strings. Its getters turn the raw values
 * into display text: event and score lines from string resources, a rank label, a finish date, and
 * elapsed time through DateHelper. It is parceled field by field, with a nested ActInfo, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.welrozo.joggers.group.ui.viewcache;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.joggers.R;
import com.welrozo.joggers.group.ui.viewmodel.ActInfo;
import com.jalrabex.ui.viewcache.ViewCache;
import com.jalrabex.utils.DateHelper;

public class GroupCertificateViewCache extends ViewCache {

    public String id;
    public ActInfo actInfo;
    /**
     * Stored in seconds, since getEndTime multiplies it by 1000 before formatting it as a date.
     */
    public long addtime;
    public String no;
    public String uid;
    public String nickname;
    public String groupName;
    public double mileage;
    public String img;
    public int isFinish;
    public int day;
    public int cid;
    public int rank;
    public double farthest;
    public String max_speed;
    /**
     * Stored in seconds, since getTimeShow passes it to DateHelper.secondsToStr.
     */
    public long total_elapsedtime;
    public String header;
    public int act_type;

    /**
     * Parses actInfo.target as a distance, truncates it to an int, and appends a suffix chosen by
     * range, so "42.7" gives 42 with the type2 suffix. A non-numeric or null target makes
     * parseDouble throw; the catch then appends the type1 suffix to the raw target text.
     */
    public String getEventContent(Resources resources) {
        String target;
        try {
            double distance = Double.parseDouble(actInfo.target);
            // the suffix depends on the target distance range
            if (distance <= 20.0) {
                target = (int) distance + resources.getString(R.string.cer_licheng_type1);
            } else if (distance <= 50.0) {
                target = (int) distance + resources.getString(R.string.cer_licheng_type2);
            } else {
                target = (int) distance + resources.getString(R.string.cer_licheng_type3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            target = actInfo.target + resources.getString(R.string.cer_licheng_type1);
        }

        return target;
    }
    public String getTimeShow(){
        return DateHelper.secondsToStr(total_elapsedtime, true, true);
    }

    public String getMiniDakaEvent(Resources resources) {
        // actInfo.days is a string and is passed straight in as the format argument.
        return resources.getString(R.string.group_certificate_eventmini_start, actInfo.days);
    }

    public String getDakaEvent(Resources resources) {
        // Joins two formatted resources: the first takes the day count, the second the target
        // text.
        return resources.getString(R.string.group_certificate_event_start, actInfo.days)
                + resources.getString(R.string.group_certificate_event_end, "" + actInfo.target);
    }

    public String getMiniDakaScore(Resources resources) {
        // day is turned into a string, while mileage stays a double format argument, so the
        // resource's placeholder for it must accept a floating-point value.
        return resources.getString(R.string.group_certificate_scoremini_start, "" + day, mileage);
    }

    public String getDakaScore(Resources resources) {
        return resources.getString(R.string.group_certificate_score_start, "" + day)
                + resources.getString(R.string.group_certificate_score_end, mileage);
    }

    /**
     * Ranks 1 to 3 each get their own fixed label; any other value, including 0 or a negative,
     * falls through to the general form, which puts the number between a prefix and a suffix, so
     * rank 7 gives prefix, "7", suffix.
     */
    public String getRank() {
        if (rank == 1) {
            return "\u51a0\u519b";
        } else if (rank == 2) {
            return "\u4e9a\u519b";
        } else if (rank == 3) {
            return "\u5b63\u519b";
        }
        return "\u7b2c" + rank + "\u540d";
    }

    public String getEndTime() {
        // Converts seconds to milliseconds, so addtime 1000 becomes 1000000 ms before formatting
        // as year.month.day.
        return DateHelper.dateToFormat(addtime * 1000L, "yyyy.MM.dd");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each field in declaration order; the Parcel constructor reads in this same order,
        // and any field added here must be added there at the same position.
        dest.writeString(this.id);
        dest.writeParcelable(this.actInfo, flags);
        dest.writeLong(this.addtime);
        dest.writeString(this.no);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.groupName);
        dest.writeDouble(this.mileage);
        dest.writeString(this.img);
        dest.writeInt(this.isFinish);
        dest.writeInt(this.day);
        dest.writeInt(this.cid);
        dest.writeInt(this.rank);
        dest.writeDouble(this.farthest);
        dest.writeString(this.max_speed);
        dest.writeLong(this.total_elapsedtime);
        dest.writeString(this.header);
        dest.writeInt(this.act_type);
    }

    public GroupCertificateViewCache() {
    }

    protected GroupCertificateViewCache(Parcel in) {
        this.id = in.readString();
        // Uses ActInfo's class loader so the nested parcelable can be rebuilt when the parcel is
        // read.
        this.actInfo = in.readParcelable(ActInfo.class.getClassLoader());
        this.addtime = in.readLong();
        this.no = in.readString();
        this.uid = in.readString();
        this.nickname = in.readString();
        this.groupName = in.readString();
        this.mileage = in.readDouble();
        this.img = in.readString();
        this.isFinish = in.readInt();
        this.day = in.readInt();
        this.cid = in.readInt();
        this.rank = in.readInt();
        this.farthest = in.readDouble();
        this.max_speed = in.readString();
        this.total_elapsedtime = in.readLong();
        this.header = in.readString();
        this.act_type = in.readInt();
    }

    /**
     * The static CREATOR is what Android's Parcelable mechanism uses to rebuild instances and
     * arrays of this class from a Parcel.
     */
    public static final Parcelable.Creator<GroupCertificateViewCache> CREATOR = new Parcelable.Creator<GroupCertificateViewCache>() {
        @Override
        public GroupCertificateViewCache createFromParcel(Parcel source) {
            return new GroupCertificateViewCache(source);
        }

        @Override
        public GroupCertificateViewCache[] newArray(int size) {
            return new GroupCertificateViewCache[size];
        }
    };
}
