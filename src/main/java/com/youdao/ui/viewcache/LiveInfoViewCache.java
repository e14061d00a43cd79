/*
 * Holds one live session's display fields and, unlike most view caches here, serializes them to a
 * Parcel. The Parcel round trip runs writeToParcel first, and CREATOR later rebuilds the object
 * through the protected Parcel constructor. That constructor reads the values back in the same
 * order. Any field added or moved must be changed in both places at the same position, or every
 * later value is read into the wrong field.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewcache.ViewCache;

public class LiveInfoViewCache extends ViewCache {

    public String id;
    public String header;
    public String userName;
    public String joinNum;
    public String liveTitle;
    public String msgNum;
    public String statusMsg;
    /**
     * The only int field, so it is written with writeInt and read with readInt between statusMsg
     * and imageUrl.
     */
    public int wkStatus;
    public String imageUrl;

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel calls the
     * Parcel constructor and newArray allocates a typed array.
     */
    public static final Parcelable.Creator<LiveInfoViewCache> CREATOR = new Parcelable.Creator<LiveInfoViewCache>() {

        @Override
        public LiveInfoViewCache[] newArray(int size) {
            return new LiveInfoViewCache[size];
        }

        @Override
        public LiveInfoViewCache createFromParcel(Parcel source) {
            return new LiveInfoViewCache(source);
        }
    };

    public LiveInfoViewCache() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight strings and one int in field order; writeString accepts null, so unset strings
     * survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(header);
        dest.writeString(userName);
        dest.writeString(joinNum);
        dest.writeString(liveTitle);
        dest.writeString(msgNum);
        dest.writeString(statusMsg);
        dest.writeInt(wkStatus);
        dest.writeString(imageUrl);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: id through statusMsg, then wkStatus, then
     * imageUrl.
     */
    protected LiveInfoViewCache(Parcel parcel) {
        id = parcel.readString();
        header = parcel.readString();
        userName = parcel.readString();
        joinNum = parcel.readString();
        liveTitle = parcel.readString();
        msgNum = parcel.readString();
        statusMsg = parcel.readString();
        wkStatus = parcel.readInt();
        imageUrl = parcel.readString();
    }
}
