package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class RecordStandliveEntity {
    private int partnerType;

    public int getPartnerType() {
        return partnerType;
    }
}
