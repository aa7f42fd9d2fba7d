/*
 * Holds five independent boolean switches, each with a getter and a setter and no other logic;
 * every switch is false until its setter is called.
 */
package com.evrirex.common.entity;

/**
 * Remote switches of the performance monitor ("xwx_monitor" configuration).
 */
public class XwxMonitorSwitchEntity {
    /**
     * Field names keep their underscores and the accessors repeat them as written, so log_enable
     * pairs with isLog_enable and setLog_enable.
     */
    private boolean log_enable;
    private boolean matrixEnable;
    private boolean apm_block;
    private boolean apm_scroll_fps;
    private boolean apm_launch;

    public boolean isLog_enable() {
        return log_enable;
    }

    public void setLog_enable(boolean log_enable) {
        this.log_enable = log_enable;
    }

    public boolean isMatrixEnable() {
        return matrixEnable;
    }

    public void setMatrixEnable(boolean matrixEnable) {
        this.matrixEnable = matrixEnable;
    }

    public boolean isApm_block() {
        return apm_block;
    }

    public void setApm_block(boolean apm_block) {
        this.apm_block = apm_block;
    }

    public boolean isApm_scroll_fps() {
        return apm_scroll_fps;
    }

    public void setApm_scroll_fps(boolean apm_scroll_fps) {
        this.apm_scroll_fps = apm_scroll_fps;
    }

    public boolean isApm_launch() {
        return apm_launch;
    }

    public void setApm_launch(boolean apm_launch) {
        this.apm_launch = apm_launch;
    }

}
