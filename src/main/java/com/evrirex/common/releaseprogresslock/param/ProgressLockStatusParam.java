package com.evrirex.common.releaseprogresslock.param;

/**
 * Body of the lock status request. Serialised to JSON, field names are the keys.
 */
public class ProgressLockStatusParam {

    /** Business id of the lock (3 = progress lock). */
    private int biz_id;
    /** Student id. */
    private int stu_id;

    public int getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(int biz_id) {
        this.biz_id = biz_id;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }
}
