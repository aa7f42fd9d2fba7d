package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity;

/**
 * UserOnlineBatchParam
 */
public class UserOnlineBatchParam {
    private int type;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam> duration;

    public void setType(int arg0) {
        this.type = arg0;
    }

    public void setDuration(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam> arg0) {
        this.duration = arg0;
    }
}
