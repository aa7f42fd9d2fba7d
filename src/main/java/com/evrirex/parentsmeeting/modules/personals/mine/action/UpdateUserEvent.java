package com.evrirex.parentsmeeting.modules.personals.mine.action;

/**
 * Posted on the EventBus when the user's information (name, avatar, grade) changed, so the
 * "mine" page shows it again.
 */
public class UpdateUserEvent {
    private final String reason;

    public UpdateUserEvent() {
        this(null);
    }

    public UpdateUserEvent(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
