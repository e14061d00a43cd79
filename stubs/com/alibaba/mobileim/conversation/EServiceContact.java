// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: a customer-service contact.
package com.alibaba.mobileim.conversation;

public class EServiceContact {

    public final String userId;
    public final int groupId;

    public EServiceContact(String userId, int groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }
}
