/*
 * Read through getters only: own position and total positions, both ints that default to zero
 * until filled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity;

public class RaiseHandInfo {
    public int ownPosition;
    public int totalPosition;

    public int getOwnPosition() {
        return ownPosition;
    }

    public int getTotalPosition() {
        return totalPosition;
    }
}
