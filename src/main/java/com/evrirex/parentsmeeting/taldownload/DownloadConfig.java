package com.evrirex.parentsmeeting.taldownload;

/**
 * Global settings of the downloader. While speed limiting is on, all running downloads together
 * read at most {@link #getMaxSpeed()} KB per second (used during live lessons so the stream keeps
 * its bandwidth).
 */
public class DownloadConfig {
    private static final DownloadConfig INSTANCE = new DownloadConfig();
    /** Default limit in KB/s. */
    public static final int DEFAULT_MAX_SPEED = 2048;

    private volatile boolean limitSpeed;
    private volatile int maxSpeed = DEFAULT_MAX_SPEED;
    /** Parallel downloads. */
    private volatile int maxTaskNum = 3;
    private volatile int connectTimeoutMs = 15000;
    private volatile int readTimeoutMs = 20000;

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }

    /** Turns limiting on at the given speed in KB/s. */
    public void startLimitSpeed(int maxSpeedKb) {
        this.maxSpeed = maxSpeedKb > 0 ? maxSpeedKb : DEFAULT_MAX_SPEED;
        this.limitSpeed = true;
    }

    public void stopLimitSpeed() {
        this.limitSpeed = false;
    }

    /** Sets the limit in KB/s and turns limiting on. */
    public void setMaxSpeed(int maxSpeedKb) {
        startLimitSpeed(maxSpeedKb);
    }

    public boolean isLimitSpeed() {
        return limitSpeed;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public int getMaxTaskNum() {
        return maxTaskNum;
    }

    public void setMaxTaskNum(int maxTaskNum) {
        this.maxTaskNum = Math.max(1, maxTaskNum);
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }
}
