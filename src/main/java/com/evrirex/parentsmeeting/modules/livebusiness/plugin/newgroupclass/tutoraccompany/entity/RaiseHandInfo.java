/*
 * Reports a student's place in a raise-hand queue and the queue's total length. It has getters
 * only, so values come from field-level population.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

/**
 * RaiseHandInfo
 */
public class RaiseHandInfo {
    private int ownPosition;
    private int totalPosition;

    public int getOwnPosition() {
        return ownPosition;
    }

    public int getTotalPosition() {
        return totalPosition;
    }
}
