// Stand-in for PluginListener: Tencent Matrix (served 0.6.0 lacks the Matrix 2.x API the code uses).
package com.tencent.matrix.plugin;

import com.tencent.matrix.report.Issue;

/** Hears a plugin's life (init, start, stop, destroy) and the issues it reports. */
public interface PluginListener {

    void onInit(Plugin plugin);

    void onStart(Plugin plugin);

    void onStop(Plugin plugin);

    void onDestroy(Plugin plugin);

    void onReportIssue(Issue issue);
}
