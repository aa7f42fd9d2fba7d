package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * GroupPkInfoResponse: the two classes paired for the PK, and the PK's id.
 * Its fields are public: fastjson fills the group answer into public fields or setters only.
 */
public class GroupPkInfoResponse {
    public GroupInfo myGroupInfo;
    public GroupInfo otherGroupInfo;
    public long groupId;
    public long pkId;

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
        public long groupId;
        public String groupName;
        public String groupIcon;

        public long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupIcon() {
            return groupIcon;
        }
    }
}
