/*
 * Immutable event value: the constructor fixes the action, status, interaction id, page URL and
 * module id once, and only getters read them back.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/** Posted (EventBus) when an interaction of a module opens or closes. */
public class InteractionNoticeEvent {
    /**
     * Set only in the constructor; its codes are whatever the poster of the event chose.
     */
    private final int action;
    /** 1: the interaction is open, 0: closed. */
    private final int status;
    private final String interactionId;
    private final String h5Url;
    private final int moudleId;

    /**
     * Arguments are stored as given, and null strings are kept as null.
     */
    public InteractionNoticeEvent(int action, int status, String interactionId, String h5Url, int moudleId) {
        this.action = action;
        this.status = status;
        this.interactionId = interactionId;
        this.h5Url = h5Url;
        this.moudleId = moudleId;
    }

    public int getAction() {
        return action;
    }

    public int getStatus() {
        return status;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public int getMoudleId() {
        return moudleId;
    }

    public String getH5Url() {
        return h5Url;
    }
}
