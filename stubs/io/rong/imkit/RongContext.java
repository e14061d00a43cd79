// Stand-in for the RongCloud IM SDK: the kit's context, which keeps the current user (the sender of what is sent).
package io.rong.imkit;

import io.rong.imlib.model.UserInfo;

public class RongContext {

    private static final RongContext INSTANCE = new RongContext();
    private UserInfo currentUserInfo;

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }
}
