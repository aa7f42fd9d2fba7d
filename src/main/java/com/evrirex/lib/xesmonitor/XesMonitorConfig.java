/*
 * Flags for one session, set by chained add calls that each return the same mutable object, which
 * the session then keeps.
 */
package com.evrirex.lib.xesmonitor;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * What a monitor session samples. Built fluently:
 * {@code new XesMonitorConfig().addCpu().addMem().addFps(view)}.
 */
public class XesMonitorConfig {
    boolean launch;
    boolean cpu;
    boolean mem;
    /**
     * XesMonitor reads this to decide whether frames are counted and whether avgFps is reported.
     */
    boolean fps;
    /** The page whose frame rate is measured (a View, Activity or Fragment). */
    Object fpsTarget;

    public XesMonitorConfig addLaunch() {
        launch = true;
        return this;
    }

    public XesMonitorConfig addCpu() {
        cpu = true;
        return this;
    }

    public XesMonitorConfig addMem() {
        mem = true;
        return this;
    }

    /**
     * Each addFps overload overwrites any earlier target, so the last call wins.
     */
    public XesMonitorConfig addFps(View view) {
        fps = true;
        fpsTarget = view;
        return this;
    }

    public XesMonitorConfig addFps(Activity activity) {
        fps = true;
        fpsTarget = activity;
        return this;
    }

    public XesMonitorConfig addFps(Fragment fragment) {
        fps = true;
        fpsTarget = fragment;
        return this;
    }

    public boolean isLaunch() {
        return launch;
    }

    public boolean isCpu() {
        return cpu;
    }

    public boolean isMem() {
        return mem;
    }

    public boolean isFps() {
        return fps;
    }
}
