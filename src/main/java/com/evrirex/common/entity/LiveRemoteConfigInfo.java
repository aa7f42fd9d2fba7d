package com.evrirex.common.entity;

import com.evrirex.common.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote settings of the live logs: the domains pinged in a report, whether ANR logs are on
 * (tag 0) and how many ANR logs one run may send.
 */
public class LiveRemoteConfigInfo {
    /** Domains pinged for each report; by default the live and main hosts. */
    public List<String> liveRemoteDomainConfigInfo = new ArrayList<>();
    /** 0 sends ANR logs, any other value turns them off. */
    public int liveANRLogTag = 0;
    /** Most ANR logs sent in one run. */
    public int liveANRLogPuhNum = 3;

    public LiveRemoteConfigInfo() {
        addHost(AppConfig.HOST_LIVE);
        addHost(AppConfig.HOST_MAIN_STANDARD);
    }

    private void addHost(String url) {
        if (url == null) {
            return;
        }
        String host = url.replaceFirst("^[a-zA-Z]+://", "");
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        if (!host.isEmpty() && !liveRemoteDomainConfigInfo.contains(host)) {
            liveRemoteDomainConfigInfo.add(host);
        }
    }
}
