/*
 * Carries one close event: an interaction id, a flag and the PK's JSON data, with a getter and
 * setter for each.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class ClassPkingCloseEvent {
    /**
     * A primitive, so an event built without setClosePkingPager reports false.
     */
    public boolean closePkingPager;
    public String interactionId;

    public String getInteractionId() {
        return interactionId;
    }

    /** The PK's data that the PK bar shows. */
    public org.json.JSONObject pkData;

    public org.json.JSONObject getPkData() {
        return pkData;
    }

    public void setPkData(org.json.JSONObject pkData) {
        this.pkData = pkData;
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
