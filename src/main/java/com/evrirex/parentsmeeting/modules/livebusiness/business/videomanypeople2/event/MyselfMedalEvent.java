/*
 * Message with one int icon type for the local user's medal; the no-argument constructor leaves it
 * at 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class MyselfMedalEvent {
    public int typeIcon;

    public MyselfMedalEvent() {
    }

    public MyselfMedalEvent(int typeIcon) {
        this.typeIcon = typeIcon;
    }

    public int getTypeIcon() {
        return typeIcon;
    }
}
