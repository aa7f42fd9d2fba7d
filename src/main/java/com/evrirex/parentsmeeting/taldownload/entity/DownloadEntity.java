package com.evrirex.parentsmeeting.taldownload.entity;

/**
 * State of one download: where it comes from and goes to, its progress and speed, and whether a
 * backup url had to be used.
 */
public class DownloadEntity {
    private String url;
    private String realUrl;
    private String filePath;
    private long fileSize;
    private long currentProgress;
    /** Bytes per second over the last second. */
    private long speed;
    private boolean switchUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The url that served the file (the first url or a backup). */
    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /** Whether the file came from a backup url rather than the first one. */
    public boolean isSwitchUrl() {
        return switchUrl;
    }

    public void setSwitchUrl(boolean switchUrl) {
        this.switchUrl = switchUrl;
    }
}
