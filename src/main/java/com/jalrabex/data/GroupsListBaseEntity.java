/*
 * Supplies the gid, name and header fields shared by group list rows. Two nested subclasses add an
 * inviter, or a slogan and a role, and GroupsListMessageEntity adds a notice. The fields are
 * protected and exposed through getters only, so subclasses or code in the same package set them.
 */
package com.jalrabex.data;

/**
 * One row of the groups list: a notice, an invitation or a joined group.
 */
public class GroupsListBaseEntity {

    protected String gid;
    protected String name;
    protected String header;

    public String getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header;
    }

    public static class GroupsListInviteEntity extends GroupsListBaseEntity {
        private String inviter;

        public String getInviter() {
            return inviter;
        }
    }

    public static class GroupsListEntity extends GroupsListBaseEntity {
        private String slogan;
        private String role;

        public String getSlogan() {
            return slogan;
        }

        public String getRole() {
            return role;
        }
    }
}
