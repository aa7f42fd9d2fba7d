/*
 * Groups the PK's group id, pk id and GroupInfo objects for its own side, the other side and the
 * full list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

import java.util.List;

public class GroupPkInfoResponse {
    public long groupId;
    /**
     * Has a setter but no getter, while the two single GroupInfo fields have getters but no
     * setters.
     */
    public List<GroupInfo> groups;
    public GroupInfo myGroupInfo;
    public GroupInfo otherGroupInfo;
    public String pkId;

    public long getGroupId() {
        return groupId;
    }

    public GroupInfo getMyGroupInfo() {
        return myGroupInfo;
    }

    public GroupInfo getOtherGroupInfo() {
        return otherGroupInfo;
    }

    public String getPkId() {
        return pkId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
    }

    /**
     * Takes a long and stores its decimal text, so setPkId(1024) leaves pkId as "1024".
     */
    public void setPkId(long pkId) {
        this.pkId = String.valueOf(pkId);
    }
}
