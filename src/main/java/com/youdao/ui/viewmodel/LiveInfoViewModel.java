/*
 * Holds one live course session: host info, join and message counts, title, image, a raw status
 * code and whether the user joined. getStatus maps the raw code and the join flag to a display
 * state, and the whole object round-trips through a Parcel.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrabex.ui.viewmodel.ViewModel;
import com.jalrabex.ui.viewmodel.WkUserInfo;

public class LiveInfoViewModel extends ViewModel {
    public String id;
    /**
     * Starts as an empty WkUserInfo so a fresh object has a non-null host; the Parcel constructor
     * replaces it with the value that was written.
     */
    public WkUserInfo userInfo = new WkUserInfo();
    public String joinNum;
    public String title;
    public String msgNum;
    public String statusMsg;
    public int isJoin;
    public String imageUrl;
    /**
     * Defaults to the empty string so getStatus can call equals on a freshly built object.
     */
    public String status = "";

    public LiveInfoViewModel(){}

    /**
     * Reads fields in the exact order writeToParcel writes them, including the nested WkUserInfo.
     */
    protected LiveInfoViewModel(Parcel in) {
        this.id = in.readString();
        this.userInfo = in.readParcelable(WkUserInfo.class.getClassLoader());
        this.joinNum = in.readString();
        this.title = in.readString();
        this.msgNum = in.readString();
        this.statusMsg = in.readString();
        this.isJoin = in.readInt();
        this.imageUrl = in.readString();
        this.status = in.readString();
    }

    /**
     * Only the value 1 counts as joined; 0 or any other number does not.
     */
    public boolean isJoined(){
        return isJoin == 1;
    }

    /**
     * 0:预告
     * 1:预告：报名
     * 2:预告：取消报名
     * 3:已开始
     * 4:已开始 ：直播
     * 5：已结束
     *
     * */
    public int getStatus(){
        // Traced mapping: status -5 gives 0; status 0 gives 2 if joined, else 1; status 5 gives 4
        // if joined, else 3; anything else, including the default empty string, gives 5. So an
        // object with status 5 and isJoin 1 returns 4.
        if(status.equals("-5")) return 0;
        else if(status.equals("0")){
            return isJoined() ? 2 : 1 ;
        }else if(status.equals("5")){
            return isJoined() ? 4 : 3 ;
        }else{
            return 5;
        }
    }
    public static final Parcelable.Creator<LiveInfoViewModel> CREATOR = new Parcelable.Creator<LiveInfoViewModel>() {
        @Override
        public LiveInfoViewModel createFromParcel(Parcel in) {
            return new LiveInfoViewModel(in);
        }

        @Override
        public LiveInfoViewModel[] newArray(int size) {
            return new LiveInfoViewModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.joinNum);
        dest.writeString(this.title);
        dest.writeString(this.msgNum);
        dest.writeString(this.statusMsg);
        dest.writeInt(this.isJoin);
        dest.writeString(this.imageUrl);
        dest.writeString(this.status);
    }
}
