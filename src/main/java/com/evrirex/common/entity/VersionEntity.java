package com.evrirex.common.entity;

/**
 * App version information returned by the update check. The static flag tells the rest of the app
 * whether the version found requires a forced update, so screens can refuse to be left.
 */
public class VersionEntity {
    /** True while a forced update is pending; set by the update check. */
    public static boolean isForceUpdate = false;

    private String versionName;
    private int versionCode;
    private String downloadUrl;
    private String description;
    private boolean forceUpdate;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /** Sets the flag of this entity and the app-wide flag together. */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        isForceUpdate = forceUpdate;
    }
}
