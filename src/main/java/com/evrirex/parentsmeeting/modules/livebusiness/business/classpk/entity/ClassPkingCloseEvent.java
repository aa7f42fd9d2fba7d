package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class ClassPkingCloseEvent {
    public boolean closePkingPager;
    public String interactionId;

    public String getInteractionId() {
        return interactionId;
    }

    public void getPkData() {
    }

    public boolean isClosePkingPager() {
        return closePkingPager;
    }

    public void setClosePkingPager(boolean closePkingPager) {
        this.closePkingPager = closePkingPager;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }
}
