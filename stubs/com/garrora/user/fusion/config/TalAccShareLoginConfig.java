// Stand-in for TalAccShareLoginConfig: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.config;

/** Look of the shared-account login page. */
public class TalAccShareLoginConfig {
    private int btnLoginColor;
    private int btnLoginRadius;
    private String privacyProtocolUrl;

    public TalAccShareLoginConfig setBtnLoginColor(int color) {
        this.btnLoginColor = color;
        return this;
    }

    public TalAccShareLoginConfig setBtnLoginRadius(int radius) {
        this.btnLoginRadius = radius;
        return this;
    }

    public TalAccShareLoginConfig setPrivacyProtocolUrl(String url) {
        this.privacyProtocolUrl = url;
        return this;
    }

    private String userProtocolUrl;

    public TalAccShareLoginConfig setUserProtocolUrl(String url) {
        this.userProtocolUrl = url;
        return this;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }
}
