package com.evrirex.parentsmeeting.modules.contentcenter.event;

/**
 * Posted on the EventBus when the server reports a new user type (new, paying, lapsed...), so
 * pages that depend on it reload.
 */
public class UserTypeUpdateEvent {
    private final String userType;

    public UserTypeUpdateEvent(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }
}
