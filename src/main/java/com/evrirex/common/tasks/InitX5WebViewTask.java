package com.evrirex.common.tasks;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Prepares the web view: since Android P each process that uses a web view needs its own data
 * directory, so the processes other than the main one get a suffix of their name.
 */
public class InitX5WebViewTask extends Task {

    private static boolean sDone;

    @Override
    public void run() {
        if (sDone) {
            return;
        }
        sDone = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || Utils.isMainProcess(mContext)) {
            return;
        }
        String processName = Utils.getCurProcessName(mContext);
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        String suffix = processName.contains(":") ? processName.substring(processName.lastIndexOf(':') + 1) : processName;
        try {
            WebView.setDataDirectorySuffix(suffix.replace('/', '_'));
        } catch (IllegalStateException e) {
            Log.w("InitX5WebViewTask", "web view already used in " + processName);
        }
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
