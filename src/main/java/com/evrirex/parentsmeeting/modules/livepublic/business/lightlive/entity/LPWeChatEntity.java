/*
 * A plain holder with a getter and setter per field and no checks. Unset ints read as 0 and unset
 * strings as null, so callers handle missing values themselves.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.lightlive.entity;


/** 公开课引导加微信：提示类型与文案、二维码、是否已有老师微信及老师信息 */
public class LPWeChatEntity {
    /**
     * An int type code; this class does not check which values are allowed.
     */
    private int tipType;
    private String tipInfo;
    private String wxQrUrl;
    /**
     * Stored as an int, not a boolean; any value passes through unchanged.
     */
    private int existWx;
    private String teacherWx;
    private String teacherName;
    private String teacherImg;

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }

    public String getWxQrUrl() {
        return wxQrUrl;
    }

    public void setWxQrUrl(String wxQrUrl) {
        this.wxQrUrl = wxQrUrl;
    }

    public int getExistWx() {
        return existWx;
    }

    public void setExistWx(int existWx) {
        this.existWx = existWx;
    }

    public String getTeacherWx() {
        return teacherWx;
    }

    public void setTeacherWx(String teacherWx) {
        this.teacherWx = teacherWx;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }
}
