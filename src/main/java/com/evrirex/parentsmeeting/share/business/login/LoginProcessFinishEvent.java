package com.evrirex.parentsmeeting.share.business.login;

/**
 * Posted on the event bus when the login flow has ended.
 */
public class LoginProcessFinishEvent {
    private final boolean success;

    /** @param success whether the user ended up logged in */
    public LoginProcessFinishEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
