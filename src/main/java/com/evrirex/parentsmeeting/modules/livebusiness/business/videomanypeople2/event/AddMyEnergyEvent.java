/*
 * Mutable holder for four values: a user id, an int energy increment, a flag for total mode, and a
 * total kept as a String. Each field has a plain getter and setter with no checks between them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class AddMyEnergyEvent {
    private long uid;
    private int addEnergy;
    private boolean isTotalEnergy;
    /**
     * Stays null until setMyTotalEnergy is called, and the getter returns it unchanged, so readers
     * must handle null.
     */
    private String myTotalEnergy;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getAddEnergy() {
        return addEnergy;
    }

    public void setAddEnergy(int addEnergy) {
        this.addEnergy = addEnergy;
    }

    public boolean isTotalEnergy() {
        return isTotalEnergy;
    }

    public void setTotalEnergy(boolean totalEnergy) {
        isTotalEnergy = totalEnergy;
    }

    public String getMyTotalEnergy() {
        return myTotalEnergy;
    }

    public void setMyTotalEnergy(String myTotalEnergy) {
        this.myTotalEnergy = myTotalEnergy;
    }
}
