/*
 * Holds the server addresses as static state. Request type numbers map to paths, and getUrlByType
 * joins a path to apiBaseUrl, or for sns/ paths to a separate host. At class load the derived
 * addresses are computed first and then the type table is filled once. The derived strings are
 * plain copies, so they go stale until refreshUrls runs again after apiBaseUrl is reassigned. Both
 * sendRequest overloads in JalraBexActivity build their URLs through getUrlByType.
 */
package com.jalrabex.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址。apiBaseUrl 取自系统属性 joggers.api（测试与启动时指向本机的替身服务器），其余地址由 refreshUrls 从它推出。
 */
public class ApiUrls {

    /**
     * Read once at class load; refreshUrls expects a scheme with :// and a slash after the host.
     */
    public static String apiBaseUrl = System.getProperty("joggers.api", "http://api.example/1/2.6.0/");
    /**
     * Scheme and host of apiBaseUrl up to and including the first slash after the host; filled
     * only by refreshUrls.
     */
    public static String legacyApiBaseUrl;
    /**
     * Keeps the literal {news_id} marker; it is not a format specifier, so String.format would not
     * fill it.
     */
    public static String newsDetailUrlTemplate;
    public static String bmiInfoUrl;
    public static String fatInfoUrl;

    public static String channelName = "official";
    public static String wechatShareAppId = "YOUR_WX_APP_ID";
    public static String wechatAppSecret = "YOUR_WX_APP_SECRET";
    public static String wechatGrantType = "authorization_code";

    /** 请求类型大于此值的走 postRequestExtended */
    public static int extendedTimeoutTypeThreshold = 10000;

    /**
     * Maps type number to path; it is filled only in the static block, and a type missing from it
     * makes getUrlByType return null.
     */
    private static final Map<Integer, String> TYPE_PATHS = new HashMap<Integer, String>();

    static {
        // Runs after the field initializers above in textual order, so apiBaseUrl already holds
        // the property value when the derived addresses are built.
        refreshUrls();
        // Flat array of alternating type numbers and paths. The loop below reads it two entries at
        // a time, so each number must be followed directly by its path. A number given twice would
        // keep its later path.
        String[] paths = {
                "3", "rank/rankDay", "7", "weather/getcities", "8", "run/history",
                "11", "bbs/collectPost", "20", "sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=%s", "21", "sns/userinfo?access_token=%s&openid=%s",
                "22", "weather/getWeather", "25", "user/praiseList", "26", "user/backgroundList",
                "27", "user/levelInfo", "28", "user/getUserCenterInfo", "29", "user/energyInfo",
                "30", "user/setPushAll", "31", "user/thumbsUserUp", "34", "user/myFriends",
                "35", "user/requestAddFriend", "36", "user/confirmAddFriend", "37", "user/deleteFriend",
                "38", "user/searchUsers", "39", "rank/rankWeek", "40", "rank/rankMonth",
                "41", "user/talentUsers", "42", "medal/getMedals", "43", "medal/getMyMedal",
                "44", "medal/basisData", "45", "user/quit", "47", "bbs/home", "49", "bbs/board",
                "51", "bbs/likePost", "52", "bbs/unLikePost", "53", "bbs/postLikeList",
                "54", "user/systemMsg", "55", "bbs/tagList", "56", "bbs/qa", "58", "bbs/postListByTag",
                "59", "bbs/myPost", "60", "bbs/myLikePost", "63", "bbs/delMyPost", "64", "user/setPrivacy",
                "66", "group/monthRank", "67", "group/totalRank", "68", "group/groupInfo", "69", "group/groupUsers", "70", "group/groupUsers",
                "71", "group/getTarget", "72", "group/setTarget", "73", "group/bestRecord",
                "74", "group/message", "75", "group/dealMessage", "77", "group/exitGroup",
                "78", "group/deleteGroup", "79", "group/removeUser", "80", "group/cancelAdmin",
                "81", "group/groupRecord", "82", "group/setAdmin", "83", "group/inviteFriends",
                "85", "group/messageNumber", "86", "group/groupList", "87", "group/dealInvite",
                "88", "group/applyGroup", "89", "group/dealInvite", "90", "group/inviteMessage", "91", "group/searchGroup",
                "92", "group/runRecord", "99", "run/deleteByDids", "101", "gear/search",
                "102", "gear/hotSearch", "103", "gear/index", "104", "gear/attrs", "105", "gear/filter",
                "106", "gear/recSearch", "107", "gear/detail", "108", "gear/setInfo",
                "110", "gear/testSearch", "111", "gear/byBrand", "112", "gear/byRec",
                "130", "user/messageList", "131", "user/checkNickname", "132", "bbs/myAnswer",
                "133", "bbs/myCollect", "135", "bbs/discollectPost", "136", "user/recommendUsers",
                "137", "user/deleteMessage", "138", "group/recommendGroups", "139", "group/myGroups",
                "140", "group/imUser", "142", "user/getPush", "143", "group/setting",
                "144", "user/remarkFriend", "145", "run/modifyHistory", "147", "user/getCode",
                "148", "user/changePhone", "149", "user/findPwd", "150", "user/validPwd",
                "151", "user/bindPhone", "160", "user/searchAddressBook", "161", "user/addressBookFriends",
                "162", "user/addressBookInvites", "163", "user/batchAddFriend", "164", "user/checkInfo",
                "170", "group/home", "171", "group/homeGroupList", "172", "group/myManager",
                "175", "activity/myList", "176", "activity/list", "178", "group/handleActivity",
                "179", "activity/detail", "181", "activity/members", "182", "activity/comments",
                "183", "group/groupRoom", "184", "group/isTop", "185", "group/delPost",
                "186", "group/groupPostList", "187", "group/search", "188", "activity/noticeHolder",
                "189", "activity/accept", "190", "activity/groupList", "191", "group/transfer",
                "193", "medal/customMedals", "194", "order/consigneeList", "195", "order/deleteConsignee",
                "196", "order/orderList", "201", "activity/close", "202", "activity/complainDetail",
                "205", "goods/detail", "206", "order/order", "207", "order/detail",
                "208", "group/certificate", "209", "order/payUrl", "210", "user/newMessageList",
                "211", "user/setChat", "1222", "user/myGearList", "4700", "bbs/getHomeNewsList",
                "5600", "bbs/recommendQuestion", "5700", "bbs/getSearchNewsList", "5900", "bbs/showtime",
                "10001", "user/setUserInfo", "10008", "run/upload", "10011", "user/login",
                "10012", "user/unbind", "10048", "group/createGroup", "12203", "user/delMyGear",
                "100014", "run/delHistory", "100021", "user/setBackground", "100022", "run/uploadAll",
                "100023", "run/uploadRecord", "100025", "run/delHistories", "100031", "group/editGroup",
                "100039", "bbs/publishPost", "100046", "run/statistics", "141010", "user/setPush",
                "141015", "status/uploadLog", "141020", "user/phoneRegister", "141160", "user/phoneLogin",
                "171002", "activity/create", "171003", "activity/edit", "171004", "activity/publishComment",
                "171010", "group/putCertificate", "172001", "order/saveConsignee",
                "172002", "activity/complain", "172008", "bbs/postDraft", "1601010", "user/commitAddressBook"};
        // Keys are parsed with Integer.valueOf, so a non-numeric key throws during class
        // initialization and every later use of ApiUrls fails with NoClassDefFoundError.
        for (int i = 0; i < paths.length; i += 2) {
            TYPE_PATHS.put(Integer.valueOf(paths[i]), paths[i + 1]);
        }
    }

    /** apiBaseUrl 改变后调用，其余地址随之更新 */
    public static void refreshUrls() {
        int hostEnd = apiBaseUrl.indexOf('/', apiBaseUrl.indexOf("://") + 3);
        legacyApiBaseUrl = apiBaseUrl.substring(0, hostEnd + 1);
        newsDetailUrlTemplate = legacyApiBaseUrl + "show/newsDetail?news_id={news_id}";
        bmiInfoUrl = legacyApiBaseUrl + "show/bmiInfo";
        fatInfoUrl = legacyApiBaseUrl + "show/fatInfo";
    }

    /** 微信接口（sns/）走微信的主机，取自系统属性 joggers.wechat */
    public static String getUrlByType(int type, String tag) {
        // A type missing from the table yields null instead of a URL.
        String path = TYPE_PATHS.get(type);
        // The path alone picks the host. Types 20 and 21, whose paths start with sns/, use the
        // joggers.wechat property, read on every call and with a built-in default. Every other
        // type uses the current apiBaseUrl.
        return path == null ? null : (path.startsWith("sns/")
                ? System.getProperty("joggers.wechat", "https://api.weixin.qq.com/") : apiBaseUrl) + path;
    }
}
