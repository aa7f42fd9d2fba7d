package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity;

public class RaiseHandInfo {
    public Object totalPosition;

    public Object getOwnPosition() {
        return null;
    }

    public Object getTotalPosition() {
        return totalPosition;
    }
}
