/*
 * Carries a type code matching one of the three constants, plus an optional start time string and
 * an old-user flag set through setters that return this for chaining. The constructor does not
 * check the type against the constants.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import android.text.TextUtils;

public class PayStudyRoomEvent {
    /* 新手引导 */
    public static final int GUIDE_TYPE = 1;
    /* 初始化支付开始时间 */
    public static final int INIT_TIME_TYPE = 2;
    public static final int USER_TYPE = 3;
    /* 自习室支付事件类型 */
    private int mType;
    /* 初始化支付开始时间 */
    private String startTime;
    /* 新老用户 */
    private boolean isOldUser;

    public PayStudyRoomEvent(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getStartTime() {
        // Maps both null and the empty string to "" through TextUtils.isEmpty, so callers never
        // receive null.
        return TextUtils.isEmpty(startTime) ? "" : startTime;
    }

    public PayStudyRoomEvent setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public boolean isOldUser() {
        return isOldUser;
    }

    public PayStudyRoomEvent setOldUser(boolean oldUser) {
        isOldUser = oldUser;
        return this;
    }
}
