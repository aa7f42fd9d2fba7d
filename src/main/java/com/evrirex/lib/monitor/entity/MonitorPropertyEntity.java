/*
 * Holds the monitor's settings as plain mutable fields with a getter and setter each, and no
 * validation anywhere. Setters store the reference or value they receive as is. Unset fields keep
 * their defaults: heapRatio "80.5", sampleLoopTime 2 and checkQuitDelay 30; the other ints are 0,
 * the booleans false and both lists null.
 */
package com.evrirex.lib.monitor.entity;

import java.util.List;

public class MonitorPropertyEntity {
    /**
     * KOOM
     */
    private boolean isOpenkoom;
    /**
     * 开启debug模式的用户id
     */
    private List<String> monitorDebugUserId;
    /**
     * 是否导出hprof日志文件
     */
    private boolean isOpenDumpHprof;

    /**
     * 堆内存比例阈值
     */
    private String heapRatio = "80.5";
    /**
     * channel在桶内的 降级值
     */
    private int channellv;
    /**
     * channel 在channels列表中的降级值
     */
    private int disablelv;
    /**
     * 需要采样的channel列表
     */
    private List<String> channels;
    /**
     * 心跳轮询频率
     */
    private int monitorLoopTime;
    /**
     * 采样轮询频率
     */
    private int sampleLoopTime = 2;
    /**
     * 退出检测的延迟
     */
    private int checkQuitDelay = 30;

    /**
     * The threshold is kept as text, so any reader must parse it into a number itself. It defaults
     * to "80.5" when no setter has run.
     */
    public String getHeapRatio() {
        return heapRatio;
    }

    public void setHeapRatio(String heapRatio) {
        this.heapRatio = heapRatio;
    }

    public int getChannellv() {
        return channellv;
    }

    public void setChannellv(int channellv) {
        this.channellv = channellv;
    }

    public int getDisablelv() {
        return disablelv;
    }

    public void setDisablelv(int disablelv) {
        this.disablelv = disablelv;
    }

    /**
     * Returns null until setChannels has been called, so callers iterating the list must check for
     * null first.
     */
    public List<String> getChannels() {
        return channels;
    }

    public boolean isOpenkoom() {
        return isOpenkoom;
    }

    public void setOpenkoom(boolean openkoom) {
        isOpenkoom = openkoom;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public int getMonitorLoopTime() {
        return monitorLoopTime;
    }

    public void setMonitorLoopTime(int monitorLoopTime) {
        this.monitorLoopTime = monitorLoopTime;
    }

    /**
     * Like channels, this list stays null until a setter supplies one.
     */
    public List<String> getMonitorDebugUserId() {
        return monitorDebugUserId;
    }

    public void setMonitorDebugUserId(List<String> monitorDebugUserId) {
        this.monitorDebugUserId = monitorDebugUserId;
    }

    public int getCheckQuitDelay() {
        return checkQuitDelay;
    }

    /**
     * Any int is accepted here, including zero or negative delays.
     */
    public void setCheckQuitDelay(int checkQuitDelay) {
        this.checkQuitDelay = checkQuitDelay;
    }

    public int getSampleLoopTime() {
        return sampleLoopTime;
    }

    public void setSampleLoopTime(int sampleLoopTime) {
        this.sampleLoopTime = sampleLoopTime;
    }

    public boolean isOpenDumpHprof() {
        return isOpenDumpHprof;
    }

    public void setOpenDumpHprof(boolean openDumpHprof) {
        isOpenDumpHprof = openDumpHprof;
    }
}
