/*
 * Sign-in request data: bizId, pkType, planId, stuCouId and stuId, set through setters and read as
 * public fields. The Integer fields stay null until set rather than defaulting to 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

public class SignInEntity {
    public String bizId;
    public Integer pkType;
    public Integer planId;
    public String stuCouId;
    public Integer stuId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setPkType(Integer pkType) {
        this.pkType = pkType;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }
}
