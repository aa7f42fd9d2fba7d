package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

/**
 * SignInEntity
 */
public class SignInEntity {
    private int planId;
    private int stuId;
    private int bizId;
    private java.lang.Integer pkType;
    private java.lang.String stuCouId;

    public void setPlanId(java.lang.Integer arg0) {
        this.planId = arg0;
    }

    public void setStuId(java.lang.Integer arg0) {
        this.stuId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPkType(java.lang.Integer arg0) {
        this.pkType = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setStuCouId(java.lang.String arg0) {
        this.stuCouId = arg0;
    }
}
