// Stand-in for AppInstallAdapter: OpenInstall (not served).
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** Receives the install parameters. */
public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
