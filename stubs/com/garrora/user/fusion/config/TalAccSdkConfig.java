// Stand-in for TalAccSdkConfig: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.config;

/** Settings of the account SDK. */
public class TalAccSdkConfig {
    private boolean debug;
    private boolean log;
    private String businessType;

    public TalAccSdkConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public TalAccSdkConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    /** The business type as a number (0 the main app, 1 a subject app). */
    public TalAccSdkConfig setBusinessType(int businessType) {
        return setBusinessType(String.valueOf(businessType));
    }

    public TalAccSdkConfig setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLog() {
        return log;
    }

    public String getBusinessType() {
        return businessType;
    }
}
