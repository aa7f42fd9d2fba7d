/*
 * Holds the settings that business tracking is set up from: the log endpoint, project and store,
 * an access key id, secret and token, and the Android application. It has only getters and
 * setters, with no checks or defaults, so a field that was never set reads as null. A
 * BizTrackPlugin receives the whole object in initPlugin.
 */
package com.xw.monitor.track;

import android.app.Application;

public class XwxBizTrackConfig {
    private String endPoint;
    private String logProject;
    private String logStore;
    private String accessKeyId;
    /**
     * The secret and token are held in plain fields and handed back by their getters exactly as
     * they were set.
     */
    private String accessKeySecret;
    private String accessKeyToken;
    private Application application;

    public String getEndPoint() {
        return endPoint;
    }

    public String getLogProject() {
        return logProject;
    }

    public String getLogStore() {
        return logStore;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getAccessKeyToken() {
        return accessKeyToken;
    }

    public Application getApplication() {
        return application;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setLogProject(String logProject) {
        this.logProject = logProject;
    }

    public void setLogStore(String logStore) {
        this.logStore = logStore;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setAccessKeyToken(String accessKeyToken) {
        this.accessKeyToken = accessKeyToken;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
