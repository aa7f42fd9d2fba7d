/*
 * Result of a speech report: an energy amount and a gold amount, both read-only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class ReportSpeakEntity {
    public int energy;
    public int gold;

    public int getEnergy() {
        return energy;
    }

    public int getGold() {
        return gold;
    }
}
