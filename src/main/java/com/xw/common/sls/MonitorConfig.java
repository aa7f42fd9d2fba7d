package com.xw.common.sls;

import android.app.Application;

public class MonitorConfig {
    private String endPoint;
    private String logProject;
    private String logStore;
    private String accessKeyId;
    private String accessKeySecret;
    private String accessKeyToken;
    private String topic;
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

    public String getTopic() {
        return topic;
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

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
