/*
 * Holds one integer, partnerType, which starts at 0, with a getter and a setter.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class RecordStandliveEntity {
    private int partnerType;

    public int getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(int partnerType) {
        this.partnerType = partnerType;
    }
}
