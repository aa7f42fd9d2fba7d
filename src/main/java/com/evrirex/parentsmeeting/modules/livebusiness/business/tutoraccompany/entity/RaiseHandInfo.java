package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity;

public class RaiseHandInfo {
    public int totalPosition;

    public int getOwnPosition() {
        return 0;
    }

    public int getTotalPosition() {
        return totalPosition;
    }
}
