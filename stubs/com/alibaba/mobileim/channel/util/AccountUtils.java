// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: account id helpers.
package com.alibaba.mobileim.channel.util;

public class AccountUtils {

    private static final int PREFIX_LENGTH = 8;

    public static String getShortUserID(String longUserId) {
        if (longUserId == null || longUserId.length() <= PREFIX_LENGTH) {
            return longUserId;
        }
        return longUserId.substring(PREFIX_LENGTH);
    }
}
