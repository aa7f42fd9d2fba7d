package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

/** Posted when an on-the-spot interaction (vote...) starts, so that the energy of the class is synchronised. */
public class OnTheSpotEvent {
    private String interactionId;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

}
