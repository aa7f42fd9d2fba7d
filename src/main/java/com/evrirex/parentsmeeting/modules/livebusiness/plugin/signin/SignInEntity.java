/*
 * Holds the ids of a sign-in: planId, stuId and bizId as ints, pkType as a nullable Integer, and
 * stuCouId; it has setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

/**
 * SignInEntity
 */
public class SignInEntity {
    private int planId;
    private int stuId;
    private int bizId;
    private Integer pkType;
    private String stuCouId;

    /**
     * Unboxes into the int field, so a null planId throws NullPointerException; setPlanId(int)
     * below writes the same field.
     */
    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    /**
     * Same unboxing as setPlanId(Integer): a null stuId throws.
     */
    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    /**
     * Kept as an Integer, so pkType, unlike the other ids, can stay null.
     */
    public void setPkType(Integer pkType) {
        this.pkType = pkType;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }
}
