// Stand-in for TalAccSdk: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.provider.Settings;

import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalIdentityChangeConfig;

/** Entry of the account SDK: its settings, the device id and the logout broadcast. */
public final class TalAccSdk {
    public static final String ACTION_LOGOUT = "com.garrora.user.fusion.LOGOUT";
    private static final TalAccSdk INSTANCE = new TalAccSdk();

    private Application application;
    private String clientId;
    private TalAccSdkConfig config = new TalAccSdkConfig();
    private TalIdentityChangeConfig identityChangeConfig;
    private BroadcastReceiver logoutReceiver;
    private boolean inited;

    private TalAccSdk() {
    }

    public static TalAccSdk getInstance() {
        return INSTANCE;
    }

    public void init(String clientId, Application application, TalAccSdkConfig config) {
        this.clientId = clientId;
        this.application = application;
        if (config != null) {
            this.config = config;
        }
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public TalAccSdkConfig getConfig() {
        return config;
    }

    public void setConfig(TalAccSdkConfig config) {
        this.config = config;
    }

    public void setIdentityChangeConfig(TalIdentityChangeConfig config) {
        this.identityChangeConfig = config;
    }

    /** The Android id of the device, or "" before init. */
    public String getDeviceId() {
        if (application == null) {
            return "";
        }
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public void registLogoutBroadcast(BroadcastReceiver receiver) {
        this.logoutReceiver = receiver;
    }

    void notifyLogout() {
        if (logoutReceiver != null && application != null) {
            logoutReceiver.onReceive(application, new Intent(ACTION_LOGOUT));
        }
    }
}
