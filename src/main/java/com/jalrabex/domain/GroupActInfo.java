/*
 * Describes a group activity in public fields and derives display values from them. Status is
 * computed in two steps. First, getTimeStatus checks for cancellation, then compares the device
 * clock with stime and etime, then looks for an unpaid order. Second, getActStatus keeps any
 * nonzero time code and otherwise asks getJoinStatus with a role; getStatusValue then maps the
 * resulting code to a label. Nested BaseRank subclasses carry ranking rows whose mileage strings
 * getMil rounds to two decimals.
 */
package com.jalrabex.domain;

import com.jalrabex.data.ActCommentEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * One group activity as the server sends it; stime and etime are in seconds.
 */
public class GroupActInfo implements Serializable {

    /**
     * 86400 seconds in a day; getOverDay divides the countdown in seconds by this.
     */
    private static final long DAY = 24 * 60 * 60;

    public String aid;
    public String gid;
    public String gName;
    public String uid;
    public String name;
    public String header;
    public String title;
    public String subTitle;
    public String img;
    public String introduce;
    public String rule;
    public String place;
    public String address;
    public String city;
    public String lat;
    public String lng;
    public String shareUrl;
    public long stime;
    public long etime;
    public int type;
    public double target;
    public int days;
    public int role;
    public int status;
    public int groupStatus;
    public int isJoin;
    public int joinNum;
    public int way;
    public int isverify;
    public int is_collect_info;
    public String collect_ext_name1;
    public String collect_ext_name2;
    /**
     * Kept as text; getCostNumber parses it for the zero test, while getCost hands back the stored
     * string itself.
     */
    public String cost;
    public String cost_content;
    public int isGoods;
    public String goodsId;
    /**
     * A non-null, non-empty orderStatus with payStatus other than 1 yields code 10, but only while
     * the activity has not yet started.
     */
    public String orderStatus;
    public int payStatus;
    /**
     * isClaim and isNotice are read by getJoinStatus only for a manager who has not joined and
     * whose activity type is 3 or higher.
     */
    public int isClaim;
    public int isNotice;
    public int gift_type;
    public List<String> trends;
    public List<BannerModel> banner;
    /**
     * These collection fields stay null unless assigned, and are declared as LinkedList, so an
     * assigned list must be that type.
     */
    public LinkedList<ActCommentEntity> comment;
    public LinkedList<ActJoin> joins;
    public LinkedList<ActTag> activity;
    public ActMembers curUser;
    public LinkedList<ActMembers> members;
    public ActGroupRank curGroup;
    public LinkedList<ActGroupRank> groupRank;

    public static class ActJoin implements Serializable {
        public String uid;
        public String header;
    }

    public static class ActTag implements Serializable {
        public String aid;
        public String title;
    }

    /**
     * Static and Serializable, so ActMembers and ActGroupRank rows serialize with the outer object
     * and inherit rank and header.
     */
    public static class BaseRank implements Serializable {
        public int rank;
        public String header;

        /**
         * Parses the string as a BigDecimal and rounds half-up to two places: "3.145" gives "3.15"
         * and "2" gives "2.00". Null or non-numeric text lands in the catch and gives "0.00".
         * toPlainString keeps large values free of exponent notation.
         */
        public String getMil(String mileage) {
            try {
                return new BigDecimal(mileage).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            } catch (Exception e) {
                return "0.00";
            }
        }
    }

    /**
     * getMil takes the string as an argument, so the caller picks whether total_mileage or mileage
     * is formatted.
     */
    public static class ActMembers extends BaseRank {
        public String uid;
        public String nickname;
        public String total_day;
        public String total_mileage;
        public String mileage;
        public String content;
    }

    /**
     * This mileage field is separate from ActMembers.mileage, but both are formatted through the
     * inherited getMil.
     */
    public static class ActGroupRank extends BaseRank {
        public String gid;
        public String name;
        public String mileage;
    }

    /**
     * valueOf uses the double's shortest decimal text, and trailing zeros are then removed. So
     * 10.50 gives "10.5", 5.0 gives "5", and 100.0 gives "100", because toPlainString expands the
     * 1E+2 form that stripTrailingZeros produces.
     */
    public static String getTarget(double target) {
        return BigDecimal.valueOf(target).stripTrailingZeros().toPlainString();
    }

    public String getAid() {
        return aid;
    }

    public String getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImg() {
        return img;
    }

    public String getPlace() {
        return place;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public long getStime() {
        return stime;
    }

    public long getEtime() {
        return etime;
    }

    public int getType() {
        return type;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getGift_type() {
        return gift_type;
    }

    public String getSTime() {
        return format(stime);
    }

    public String getETime() {
        return format(etime);
    }

    /**
     * Joins two "MM-dd HH:mm" strings with " - "; with no year in the pattern, times a year apart
     * print alike.
     */
    public String getTime() {
        return getSTime() + " - " + getETime();
    }

    /**
     * Turns seconds into milliseconds for Date. A new SimpleDateFormat is built on every call, so
     * no formatter instance is shared between threads. The device's default time zone applies.
     */
    private String format(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * Null cost (NullPointerException) or text such as "abc" falls into the catch and returns 0,
     * the same result as a real "0".
     */
    public double getCostNumber() {
        try {
            return Double.parseDouble(cost);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "免费" when nothing is due; otherwise the bare amount, or the amount after "¥" when plain is false.
     */
    public String getCost(boolean plain) {
        // Since a failed parse also yields 0, a null or unparsable cost shows the free label
        // instead of throwing; "0.00" does too. Otherwise the stored text is returned as is, so
        // "12.50" stays "12.50" rather than becoming a number.
        if (getCostNumber() == 0) {
            return "免费";
        }
        return plain ? cost : "¥" + cost;
    }

    /**
     * 8 cancelled, 1 ended, 2 running, 10 not started with an order still unpaid, 0 not started.
     */
    public int getTimeStatus() {
        long now = System.currentTimeMillis();
        // Cancellation is tested first, so a cancelled activity reports 8 even after its end time.
        if (status == 1) {
            return 8;
        }
        // Only strictly after the end counts as ended. At exactly etime times 1000 the next test
        // returns 2, provided stime is not later.
        if (now > etime * 1000L) {
            return 1;
        }
        if (now >= stime * 1000L) {
            return 2;
        }
        // Reached only before the start, so an unpaid order on a running or ended activity still
        // reports 2 or 1. An empty orderStatus counts as no order.
        if (orderStatus != null && orderStatus.length() > 0 && payStatus != 1) {
            return 10;
        }
        return 0;
    }

    /**
     * The user's state toward the activity: joined (3 manager, 11 group activity, 9 other),
     * or not joined (4 unclaimed, 6 claim refused, 7 members not told, 14 manager, 12 outside
     * the group, 5 member).
     */
    public int getJoinStatus(int role) {
        // Roles 1 and 2 are treated alike as manager in every branch below.
        boolean manager = role == 1 || role == 2;
        // Joined users are resolved first, so isClaim and isNotice play no part once isJoin is 1.
        // For example, with role 0 and isJoin 1, type 2 gives 11 and type 3 gives 9.
        if (isJoin == 1) {
            if (manager) {
                return 3;
            }
            return type < 3 ? 11 : 9;
        }
        if (manager) {
            // For type 3 or above the checks run in order, so isClaim 0 wins over isNotice 0.
            // Example: role 1, type 4, isClaim 1, isNotice 0 gives 7, while isNotice 1 gives 14.
            // For lower types a manager goes straight to 14.
            if (type >= 3) {
                if (isClaim == 0) {
                    return 4;
                }
                if (isClaim == 2) {
                    return 6;
                }
                if (isNotice == 0) {
                    return 7;
                }
            }
            return 14;
        }
        // Roles -1 and 3 give 12; any other non-manager role, such as 0, gives 5.
        if (role == -1 || role == 3) {
            return 12;
        }
        return 5;
    }

    public int getActStatus(int role) {
        // Time codes 8, 1, 2 and 10 override the join state, and only a 0 lets getJoinStatus
        // decide. For example, a running activity joined by a manager gives 2, not 3.
        int timeStatus = getTimeStatus();
        if (timeStatus == 8 || timeStatus == 1 || timeStatus == 2 || timeStatus == 10) {
            return timeStatus;
        }
        return getJoinStatus(role);
    }

    /**
     * Uses this activity's own role field instead of a role supplied by the caller.
     */
    public int getActStatusForItem() {
        return getActStatus(role);
    }

    /**
     * Codes 3, 9 and 11 share one label. Every code without a case, such as 0, 4, 5, 6, 7, 12, 14
     * or an unknown value, falls to the default label. The parameter shadows the status field.
     */
    public String getStatusValue(int status) {
        switch (status) {
            case 8:
                return "已取消";
            case 1:
                return "已结束";
            case 2:
                return "进行中";
            case 3:
            case 9:
            case 11:
                return "已参加";
            case 10:
                return "待付款";
            default:
                return "报名中";
        }
    }

    /** Seconds left until the start (or, once started, the end): the pages count it down one a second. */
    public long getOverMillions(boolean isStart) {
        // The clock is divided by 1000 with integer division, so partial seconds are dropped. For
        // example, etime 1,000,100 against a clock of 1,000,000,999 ms gives 100. The result goes
        // negative once the chosen time has passed.
        return (isStart ? etime : stime) - System.currentTimeMillis() / 1000L;
    }

    public int getOverDay(boolean isStart) {
        // Truncates toward zero, so 200,000 seconds gives 2 days and -50,000 gives 0, not -1.
        return (int) (getOverMillions(isStart) / DAY);
    }
}
