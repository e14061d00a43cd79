/*
 * Group member record that can cross Android components as a Parcelable and also as a
 * Serializable. All seven fields are strings, including numeric-looking ones such as level and the
 * totals. The parcel constructor must read the fields in exactly the order writeToParcel writes
 * them, uid first and level last.
 */
package com.jalrabex.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GroupsUserEntitiy implements Parcelable, Serializable {
    private String uid;
    private String header;
    private String nickname;
    private String gender;
    private String total_mileage;
    private String total_rate;
    private String level;

    public GroupsUserEntitiy() {
    }

    /**
     * Reads the seven strings in write order; a new field has to be added at the same position
     * here and in writeToParcel, or every later field shifts by one.
     */
    protected GroupsUserEntitiy(Parcel in) {
        uid = in.readString();
        header = in.readString();
        nickname = in.readString();
        gender = in.readString();
        total_mileage = in.readString();
        total_rate = in.readString();
        level = in.readString();
    }

    /**
     * Required by Parcelable for unmarshalling; newArray only allocates an array of nulls.
     */
    public static final Creator<GroupsUserEntitiy> CREATOR = new Creator<GroupsUserEntitiy>() {
        @Override
        public GroupsUserEntitiy createFromParcel(Parcel in) {
            return new GroupsUserEntitiy(in);
        }

        @Override
        public GroupsUserEntitiy[] newArray(int size) {
            return new GroupsUserEntitiy[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(header);
        dest.writeString(nickname);
        dest.writeString(gender);
        dest.writeString(total_mileage);
        dest.writeString(total_rate);
        dest.writeString(level);
    }

    public String getUid() {
        return uid;
    }

    public String getHeader() {
        return header;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getTotal_mileage() {
        return total_mileage;
    }

    public String getTotal_rate() {
        return total_rate;
    }

    public String getLevel() {
        return level;
    }
}
