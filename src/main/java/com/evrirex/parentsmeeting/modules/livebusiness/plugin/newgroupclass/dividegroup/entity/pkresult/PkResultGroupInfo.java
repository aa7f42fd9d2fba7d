/*
 * Holds one group in a pk result: its id and its member list. Both are only readable here, and the
 * list is null when never filled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

/**
 * PkResultGroupInfo
 */
public class PkResultGroupInfo {
    private long groupId;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupStudent> members;

    public long getGroupId() {
        return groupId;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupStudent> getMembers() {
        return members;
    }
}
