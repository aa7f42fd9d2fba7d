/*
 * Holds one began flag, given to the constructor and changeable after construction through
 * setBegan.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class RoundEnergyEvent {
    private boolean isBegan;

    public RoundEnergyEvent(boolean isBegan) {
        this.isBegan = isBegan;
    }

    public boolean isBegan() {
        return isBegan;
    }

    public void setBegan(boolean began) {
        isBegan = began;
    }
}
