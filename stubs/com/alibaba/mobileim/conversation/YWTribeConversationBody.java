// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the body of a group (tribe) conversation.
package com.alibaba.mobileim.conversation;

public class YWTribeConversationBody {

    private final Tribe tribe;

    public YWTribeConversationBody(Tribe tribe) {
        this.tribe = tribe;
    }

    public Tribe getTribe() {
        return tribe;
    }

    public static class Tribe {
        private final String tribeName;

        public Tribe(String tribeName) {
            this.tribeName = tribeName;
        }

        public String getTribeName() {
            return tribeName;
        }
    }
}
