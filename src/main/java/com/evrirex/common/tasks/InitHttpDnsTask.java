/*
 * Startup task, run off the main thread, that resolves each configured interface host once before
 * any request needs it; a lookup failure is only logged and does not stop the other hosts.
 */
package com.evrirex.common.tasks;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.config.AppConfig;

import java.net.InetAddress;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Resolves the hosts of the app interfaces ahead of the first requests, so that the system DNS
 * cache already holds them.
 */
public class InitHttpDnsTask extends Task {

    @Override
    public void run() {
        String[] urls = {AppConfig.HTTP_HOST_MSG};
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // A URL without a host part gives a null host here, and that entry is skipped like an
            // empty URL.
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                continue;
            }
            try {
                InetAddress[] addresses = InetAddress.getAllByName(host);
                Log.d("InitHttpDnsTask", host + " -> " + addresses.length + " address(es)");
            } catch (Exception e) {
                Log.w("InitHttpDnsTask", "resolve failed: " + host);
            }
        }
    }

    @Override
    public boolean runOnMainThread() {
        return false;
    }
}
