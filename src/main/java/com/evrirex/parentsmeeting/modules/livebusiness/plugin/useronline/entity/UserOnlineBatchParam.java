/*
 * Wraps a batch of heartbeats: a type code and a list of UserOnLineRequestParam.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity;

/**
 * UserOnlineBatchParam
 */
public class UserOnlineBatchParam {
    private int type;
    /**
     * Holds a list of whole heartbeat params, not a time; setDuration keeps the caller's list
     * reference.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam> duration;

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam> duration) {
        this.duration = duration;
    }
}
