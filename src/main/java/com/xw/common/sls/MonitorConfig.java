package com.xw.common.sls;

public class MonitorConfig {
    private String endPoint;
    private String logProject;
    private String logStore;
    private String accessKeyId;
    private String accessKeySecret;
    private String accessKeyToken;
    private String topic;
    private Context application;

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

    public Context getApplication() {
        return application;
    }
}
