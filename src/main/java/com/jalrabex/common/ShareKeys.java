/*
 * Holds the string keys under which share data such as title, description, image, link and flags
 * are passed around. The fields are not final, so reassigning one changes the key for every
 * reader.
 */
package com.jalrabex.common;

/**
 * 分享相关的Keys
 */
public class ShareKeys {

    public static String shareTitleKey = "shareTitle";

    public static String shareDesKey = "shareDes";

    public static String shareImageUrlKey = "shareImageUrl";
    public static String shareImagePathKey = "shareImagePath";

    public static String shareUrlKey = "shareUrl";

    public static String shareIsShowKey = "shareIsshow";

    public static String shareIsReportKey = "shareIsreport";

    public static String shareTypeKey = "shareType";

    public static String shareNewsIdKey = "shareNewsId";

    public static String shareIsGoTopKey = "shareIsgotop"; // 分享后是否回到顶部

    public static String shareSaveLocalKey = "shareSaveLocal"; // 分享后本地存储

    public static String shareBoardNameKey = "shareBoardName";

    public static String shareHasTitleOfShowTimeKey = "shareHasTitleOfShowtime";

    public static String shareSentUserNameKey = "shareSentUserName"; // 分享时候的用户名


}
