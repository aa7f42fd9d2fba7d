/*
 * Holds the settings one tracking channel needs to upload: destination, credentials, topic, the
 * application and the track name, all as plain mutable fields. Either the nine-argument
 * constructor fills every field at once, or the empty constructor is followed by setters. No field
 * is checked or defaulted, so a getter returns exactly what was last stored, including null.
 */
package com.xw.common.sls;

import android.app.Application;

/**
 * Where and how a kind of monitoring data is uploaded (Aliyun log service project, store and
 * credentials), and the application.
 */
public class MonitorConfig {
    private String endPoint;
    private String logProject;
    private String logStore;
    private String accessKeyId;
    private String accessKeySecret;
    /**
     * Third credential part, kept beside the key id and secret; it stays null when neither the
     * full constructor nor its setter gave a value.
     */
    private String accessKeyToken;
    private String topic;
    private Application application;
    /** Name of the kind of tracking this config is for, such as "log_track" or "event_track". */
    private String trackName;

    public MonitorConfig() {
    }

    /**
     * Arguments are stored in the order given with no checks: endPoint, logProject and logStore
     * first, the three access key parts next, then topic, application and trackName.
     */
    public MonitorConfig(String endPoint, String logProject, String logStore, String accessKeyId,
                         String accessKeySecret, String accessKeyToken, String topic, Application application,
                         String trackName) {
        this.endPoint = endPoint;
        this.logProject = logProject;
        this.logStore = logStore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.accessKeyToken = accessKeyToken;
        this.topic = topic;
        this.application = application;
        this.trackName = trackName;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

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

    /**
     * Setters replace a value in place, so one config object shared between callers changes for
     * all of them.
     */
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
