package com.evrirex.common.releaseprogresslock.param;

/**
 * Body of the request that turns the lock on or off. Serialised to JSON, field names are the
 * keys; verify_code is left out (null) when no code is needed.
 */
public class ProgressLockUpdateLockStatusParam {

    /** Business id of the lock (3 = progress lock). */
    private int biz_id;
    /** Student id. */
    private int stu_id;
    /** Code received by SMS. */
    private String verify_code;
    /** "on" or "off". */
    private String operate;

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

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }
}
