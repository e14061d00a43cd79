/*
 * Raw certificate record in which every value is a string except act_type and the nested ActInfo.
 * It mirrors GroupCertificateViewCache, which keeps the same values as typed numbers (long
 * addtime, double mileage, int rank and so on), so turning one into the other means parsing each
 * string. It is parceled field by field through writeToParcel, the Parcel constructor and CREATOR,
 * which must stay in the same order.
 */
package com.welrozo.joggers.group.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;

public class GroupCertificateModel extends ViewModel {
    public String id;
    public ActInfo actInfo;
    public String no;
    public String uid;
    public String nickname;
    public String groupName;
    /**
     * A string here, while the view cache keeps mileage as a double for the score text.
     */
    public String mileage;
    public String img;
    public String addtime;
    public String isFinish;
    public String day;
    public String cid;
    public String rank;
    public String farthest;
    public String max_speed;
    public String total_elapsedtime;
    public String header;
    /**
     * The only typed field besides actInfo; it is an int here and in the view cache, so it can be
     * copied without parsing.
     */
    public int act_type;


    public GroupCertificateModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.actInfo, flags);
        dest.writeString(this.no);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.groupName);
        dest.writeString(this.mileage);
        dest.writeString(this.img);
        dest.writeString(this.addtime);
        dest.writeString(this.isFinish);
        dest.writeString(this.day);
        dest.writeString(this.cid);
        dest.writeString(this.rank);
        dest.writeString(this.farthest);
        dest.writeString(this.max_speed);
        dest.writeString(this.total_elapsedtime);
        dest.writeString(this.header);
        dest.writeInt(this.act_type);
    }

    /**
     * Reads must mirror writeToParcel one for one: all fields but the last are strings and
     * act_type is read last as an int, so a misplaced read shifts every field after it.
     */
    protected GroupCertificateModel(Parcel in) {
        this.id = in.readString();
        this.actInfo = in.readParcelable(ActInfo.class.getClassLoader());
        this.no = in.readString();
        this.uid = in.readString();
        this.nickname = in.readString();
        this.groupName = in.readString();
        this.mileage = in.readString();
        this.img = in.readString();
        this.addtime = in.readString();
        this.isFinish = in.readString();
        this.day = in.readString();
        this.cid = in.readString();
        this.rank = in.readString();
        this.farthest = in.readString();
        this.max_speed = in.readString();
        this.total_elapsedtime = in.readString();
        this.header = in.readString();
        this.act_type = in.readInt();
    }

    /**
     * The static CREATOR is what Android's Parcelable mechanism uses to rebuild this model and
     * arrays of it.
     */
    public static final Parcelable.Creator<GroupCertificateModel> CREATOR = new Parcelable.Creator<GroupCertificateModel>() {
        @Override
        public GroupCertificateModel createFromParcel(Parcel source) {
            return new GroupCertificateModel(source);
        }

        @Override
        public GroupCertificateModel[] newArray(int size) {
            return new GroupCertificateModel[size];
        }
    };
}
