/*
 * Holds the reply to a speak report: an energy and a gold count. Both default to 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * ReportSpeakEntity
 */
public class ReportSpeakEntity {
    private int energy;
    private int gold;

    public int getEnergy() {
        return energy;
    }

    public int getGold() {
        return gold;
    }
}
