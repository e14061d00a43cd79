/*
 * Describes a group activity: title, day count, start and end times, introduction, target, type,
 * sponsor, logo and name. It is nested in both certificate classes, and its writeToParcel and
 * Parcel constructor handle the fields in the same order, so each field lands back where it came
 * from.
 */
package com.welrozo.joggers.group.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class ActInfo extends ViewModel {

    public String title;
    /**
     * Kept as a string; getMiniDakaEvent and getDakaEvent in GroupCertificateViewCache pass it
     * directly as a format argument.
     */
    public String days;
    public long stime;
    public long etime;
    public String introduce;
    /**
     * A string that getEventContent in GroupCertificateViewCache parses as a number; text that
     * does not parse is shown as is with the type1 suffix.
     */
    public String target;
    public int type;

    public String sponsor;
    public String logo_src;
    public String name;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.days);
        dest.writeLong(this.stime);
        dest.writeLong(this.etime);
        dest.writeString(this.introduce);
        dest.writeString(this.target);
        dest.writeInt(this.type);
        dest.writeString(this.sponsor);
        dest.writeString(this.logo_src);
        dest.writeString(this.name);
    }

    public ActInfo() {
    }

    protected ActInfo(Parcel in) {
        this.title = in.readString();
        this.days = in.readString();
        this.stime = in.readLong();
        this.etime = in.readLong();
        this.introduce = in.readString();
        this.target = in.readString();
        this.type = in.readInt();
        this.sponsor = in.readString();
        this.logo_src = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ActInfo> CREATOR = new Parcelable.Creator<ActInfo>() {
        @Override
        public ActInfo createFromParcel(Parcel source) {
            return new ActInfo(source);
        }

        @Override
        public ActInfo[] newArray(int size) {
            return new ActInfo[size];
        }
    };
}
