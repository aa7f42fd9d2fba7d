package com.xw.monitor.performance;

import android.content.Context;
import android.util.Log;

import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;

/**
 * Hears the Matrix plugins: issues they report are written to the log.
 */
public class XPluginListener extends DefaultPluginListener {
    private static final String TAG = "XPluginListener";

    public XPluginListener(Context context) {
        super(context);
    }

    @Override
    public void onReportIssue(Issue issue) {
        super.onReportIssue(issue);
        Log.i(TAG, "matrix issue: " + issue);
    }
}
