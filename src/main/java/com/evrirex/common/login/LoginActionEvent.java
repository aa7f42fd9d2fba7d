package com.evrirex.common.login;

/**
 * Posted on the EventBus when the user logs in or out.
 */
public class LoginActionEvent {
    private final boolean alreadyLogin;
    /** Why the user was logged out (see {@link LogOutBroadcast}); -1 for a login. */
    private final int logoutType;

    public LoginActionEvent(boolean alreadyLogin) {
        this(alreadyLogin, -1);
    }

    public LoginActionEvent(boolean alreadyLogin, int logoutType) {
        this.alreadyLogin = alreadyLogin;
        this.logoutType = logoutType;
    }

    public boolean isAlreadyLogin() {
        return alreadyLogin;
    }

    public int getLogoutType() {
        return logoutType;
    }
}
