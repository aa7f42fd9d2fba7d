// Stand-in for Plugin: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses).
package com.tencent.matrix.plugin;

import android.app.Application;

import com.tencent.matrix.report.Issue;

/** A Matrix monitoring plugin: inited by Matrix, then started and stopped; its issues go to the listener. */
public abstract class Plugin {
    private PluginListener pluginListener;
    private boolean started;

    public void init(Application app, PluginListener listener) {
        this.pluginListener = listener;
        if (listener != null) {
            listener.onInit(this);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (pluginListener != null) {
            pluginListener.onStart(this);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (pluginListener != null) {
            pluginListener.onStop(this);
        }
    }

    public void destroy() {
        stop();
        if (pluginListener != null) {
            pluginListener.onDestroy(this);
        }
    }

    public boolean isPluginStarted() {
        return started;
    }

    /** Tags the issue with this plugin and hands it to the listener. */
    public void onDetectIssue(Issue issue) {
        if (issue.getTag() == null) {
            issue.setTag(getTag());
        }
        if (pluginListener != null) {
            pluginListener.onReportIssue(issue);
        }
    }

    public abstract String getTag();
}
