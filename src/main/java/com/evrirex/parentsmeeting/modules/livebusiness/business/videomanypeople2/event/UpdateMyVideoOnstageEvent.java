/*
 * Holds one onstage flag with getter and setter; it reads false until setOnstage is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateMyVideoOnstageEvent {
    private boolean isOnstage;

    public boolean isOnstage() {
        return isOnstage;
    }

    public void setOnstage(boolean onstage) {
        isOnstage = onstage;
    }
}
