package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * GroupPkInfoResponse: the two classes paired for the PK, and the PK's id.
 */
public class GroupPkInfoResponse {
    private GroupInfo myGroupInfo;
    private GroupInfo otherGroupInfo;
    private long groupId;
    private long pkId;

    public GroupInfo getMyGroupInfo() {
        return myGroupInfo;
    }

    public GroupInfo getOtherGroupInfo() {
        return otherGroupInfo;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getPkId() {
        return pkId;
    }

    /** One class of the PK. */
    public static class GroupInfo {
        private long groupId;
        private java.lang.String groupName;
        private java.lang.String groupIcon;

        public long getGroupId() {
            return groupId;
        }

        public java.lang.String getGroupName() {
            return groupName;
        }

        public java.lang.String getGroupIcon() {
            return groupIcon;
        }
    }
}
