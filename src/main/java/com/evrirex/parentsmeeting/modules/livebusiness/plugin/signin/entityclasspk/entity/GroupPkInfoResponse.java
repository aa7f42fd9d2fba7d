package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * GroupPkInfoResponse
 */
public class GroupPkInfoResponse {
    private java.lang.Object myGroupInfo;
    private java.lang.Object otherGroupInfo;
    private long groupId;
    private java.lang.Object pkId;

    public java.lang.Object getMyGroupInfo() {
        return myGroupInfo;
    }

    public java.lang.Object getOtherGroupInfo() {
        return otherGroupInfo;
    }

    public long getGroupId() {
        return groupId;
    }

    public java.lang.Object getPkId() {
        return pkId;
    }
}
