package com.evrirex.common.entity;

/**
 * Facts about this installation and the account logged in on it. AppBll keeps the instance and
 * stores the user-chosen switches.
 */
public class AppInfoEntity {
    private String appUUID;
    private String appChannel;
    private String childName;
    private String userName;
    private String loginUserName;
    private boolean notificationOnlyWIFI;
    private boolean notificationMobileAlert = true;
    private boolean openPushNotice = true;
    private boolean eyeProtectEnable;

    public String getAppUUID() {
        return appUUID;
    }

    public void setAppUUID(String appUUID) {
        this.appUUID = appUUID;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    /** Name shown for the child (student) using the app. */
    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The name typed at the last login. */
    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    /** Videos may only play on WiFi. */
    public boolean isNotificationOnlyWIFI() {
        return notificationOnlyWIFI;
    }

    public void setNotificationOnlyWIFI(boolean notificationOnlyWIFI) {
        this.notificationOnlyWIFI = notificationOnlyWIFI;
    }

    /** Warn before playing on mobile data. */
    public boolean isNotificationMobileAlert() {
        return notificationMobileAlert;
    }

    public void setNotificationMobileAlert(boolean notificationMobileAlert) {
        this.notificationMobileAlert = notificationMobileAlert;
    }

    public boolean isOpenPushNotice() {
        return openPushNotice;
    }

    public void setOpenPushNotice(boolean openPushNotice) {
        this.openPushNotice = openPushNotice;
    }

    public boolean isEyeProtectEnable() {
        return eyeProtectEnable;
    }

    public void setEyeProtectEnable(boolean eyeProtectEnable) {
        this.eyeProtectEnable = eyeProtectEnable;
    }
}
