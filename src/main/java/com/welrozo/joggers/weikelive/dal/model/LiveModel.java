/*
 * Holds one live session's data, mostly as strings, and adds readers that turn them into numbers,
 * a join flag, a status code and a formatted start time. getStatus relies on isJoined, and the
 * formatters turn startTime from seconds into milliseconds. All nineteen fields go to and from a
 * Parcel in one fixed order.
 */
package com.welrozo.joggers.weikelive.dal.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalrabex.ui.viewmodel.ViewModel;
import com.jalrabex.ui.viewmodel.WkUserInfo;
import com.jalrabex.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 说明：直播数据
 */
public class LiveModel extends ViewModel {
    public String id;  //直播ID
    public String title; //标题
    /**
     * Defaults to empty rather than null, so getStatus can call equals on it for an instance built
     * with the no-arg constructor.
     */
    public String status = ""; //状态
    public String statusMsg;//状态描述
    public String joinNum = "0"; //参加人数
    public String msgNum; //消息数量
    public String imageUrl;//封面
    private String isJoin; //是否参加
    public long startTime; //开始时间
    public long timestamp; //当前时间
    /**
     * price, quesGoldNum and quesNum stay private as text and are read through getters that parse
     * them and fall back to 0.
     */
    private String price; //获取真钱
    public String content; //内容
    private String quesGoldNum; //聊币数量
    private String quesNum; //提问数量
    public String formartTimeEnd; //付费 结束时间
    public String solveNum; //最少交互数量
    public WkUserInfo userInfo;
    public String hostId; //主播的Im id
    public List<WkUserInfo> joinPeople = new ArrayList<>();//3个头像

    public LiveModel() {
    }

    protected LiveModel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.status = in.readString();
        this.statusMsg = in.readString();
        this.joinNum = in.readString();
        this.msgNum = in.readString();
        this.imageUrl = in.readString();
        this.isJoin = in.readString();
        this.startTime = in.readLong();
        this.timestamp = in.readLong();
        this.price = in.readString();
        this.content = in.readString();
        this.quesGoldNum = in.readString();
        this.quesNum = in.readString();
        this.formartTimeEnd = in.readString();
        this.solveNum = in.readString();
        this.userInfo = in.readParcelable(WkUserInfo.class.getClassLoader());
        this.hostId = in.readString();
        this.joinPeople = in.createTypedArrayList(WkUserInfo.CREATOR);
    }

    public String formatStartTime1() {
        // Converts seconds to milliseconds, so 1500 becomes 1500000, with the product kept as a
        // long.
        long startTimeM = startTime * 1000L;
        long timestampM = timestamp * 1000L;
        // Start times in the current calendar year get a pattern of month, day and HH:mm, and
        // other years add a yyyy field in front.
        if (isCurrentYear(startTimeM)) {
            return TimeUtil.getFormatTime(startTimeM, "MM\u6708dd\u65e5 HH:mm");
        } else {
            return TimeUtil.getFormatTime(startTimeM, "yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
        }
    }

    /**
     * @param type
     * @return
     */
    public String formatStartTime(String type) {
        long startTimeM = startTime * 1000L;
        long timestampM = timestamp * 1000L;
        if (isCurrentYear(startTimeM)) {
            return TimeUtil.getFormatTime(startTimeM, "MM\u6708dd\u65e5 HH:mm");
        } else {
            return TimeUtil.getFormatTime(startTimeM, "yyyy\u5e74MM\u6708dd\u65e5 HH:mm");
        }
    }

    /**
     * Compares only the YEAR field of two Calendar instances in the default time zone, one for now
     * and one set to ts in milliseconds, so a value near a year boundary depends on the device's
     * zone.
     */
    private boolean isCurrentYear(long ts) {
        Calendar current = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(ts);
        return current.get(Calendar.YEAR) == time.get(Calendar.YEAR);
    }


    /**
     * 获取是否参加
     *
     * @return
     */
    public boolean isJoined() {
       // An empty or null isJoin is written back as "0", so after the first call the field is
       // never null and later parcels carry "0".
       if (TextUtils.isEmpty(isJoin)){
          isJoin = "0";
       }
        return isJoin.equals("1");
    }

    /**
     * 路上接口
     *
     * @return 0 - 已删除，1-未开始/ 已报名（已结束）（允许报名）, 2-已开始（已报名）, 3-竞猜中（允许报名）
     * 4-竞猜中（已报名）,5-竞猜结束
     */
    public int getStatus() {
        int transStatu;
        // Maps the raw status string to codes 0 to 5: "-5" gives 0; "0" gives 1 if not joined,
        // else 2; "5" gives 3 if not joined, else 4; any other value, including empty, gives 5.
        // For example, status "5" with isJoin "1" returns 4.
        if (status.equals("-5")) {//已删除
            transStatu = 0;
        } else if (status.equals("0")) {//未开始报名，报名被拒绝，未报名已结束 , 已经报名 未付费
            if (!isJoined()) {//未开始报名，报名被拒绝， 未报名已结束
                transStatu = 1;
            } else {
                transStatu = 2;//已经报名 未付费
            }
        } else if (status.equals("5")) {//竞猜中
            if (!isJoined()) {//竞猜中，未报名，
                transStatu = 3;//可以报名
            } else {
                transStatu = 4;//报名竞猜中
            }
        } else {
            transStatu = 5;//竞猜已结束
        }

        return transStatu;
    }


    public float getPrice() {
        // Float.parseFloat throws on null or non-numeric text such as "abc", and the catch leaves
        // result at 0, while "12.5" returns 12.5.
        float result = 0;
        try {
            result = Float.parseFloat(price);
        } catch (Exception e) {

        }
        return result;
    }

    public int getQuesGoldNum() {
        // Integer.parseInt rejects null, decimal and out-of-range text, so "3" returns 3 but "3.5"
        // returns 0.
        int result = 0;
        try {
            result = Integer.parseInt(quesGoldNum);
        } catch (Exception e) {

        }
        return result;
    }

    public int getQuesNum() {
        int result = 0;
        try {
            result = Integer.parseInt(quesNum);
        } catch (Exception e) {

        }
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout, and LiveModel(Parcel in) must read the same nineteen
        // fields in exactly this sequence.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.status);
        dest.writeString(this.statusMsg);
        dest.writeString(this.joinNum);
        dest.writeString(this.msgNum);
        dest.writeString(this.imageUrl);
        dest.writeString(this.isJoin);
        dest.writeLong(this.startTime);
        dest.writeLong(this.timestamp);
        dest.writeString(this.price);
        dest.writeString(this.content);
        dest.writeString(this.quesGoldNum);
        dest.writeString(this.quesNum);
        dest.writeString(this.formartTimeEnd);
        dest.writeString(this.solveNum);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.hostId);
        dest.writeTypedList(this.joinPeople);
    }

    public static final Parcelable.Creator<LiveModel> CREATOR = new Parcelable.Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel source) {
            return new LiveModel(source);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
}
