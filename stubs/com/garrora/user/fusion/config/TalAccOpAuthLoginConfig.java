// Stand-in for TalAccOpAuthLoginConfig: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.config;

/** Look of the operator one-tap login page. */
public class TalAccOpAuthLoginConfig {
    private String logBtnBackgroundPath;
    private String iconPath;
    private int privacyColor;

    public TalAccOpAuthLoginConfig setLogBtnBackgroundPath(String path) {
        this.logBtnBackgroundPath = path;
        return this;
    }

    public TalAccOpAuthLoginConfig setIconPath(String path) {
        this.iconPath = path;
        return this;
    }

    public TalAccOpAuthLoginConfig setFullScreen(boolean fullScreen) {
        return this;
    }

    public TalAccOpAuthLoginConfig setPrivacyColor(int color) {
        this.privacyColor = color;
        return this;
    }

    private String userProtocolUrl;

    public TalAccOpAuthLoginConfig setUserProtocolUrl(String url) {
        this.userProtocolUrl = url;
        return this;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    private String privacyProtocolUrl;

    public TalAccOpAuthLoginConfig setPrivacyProtocolUrl(String url) {
        this.privacyProtocolUrl = url;
        return this;
    }
}
