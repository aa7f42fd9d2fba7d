/*
 * An event carrying one int switch value; built with no argument, it stays zero.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event;

public class IMCombineEvent {
    public int allTalkSwitch;

    public IMCombineEvent() {
    }

    public IMCombineEvent(int allTalkSwitch) {
        this.allTalkSwitch = allTalkSwitch;
    }

    public int getAllTalkSwitch() {
        return allTalkSwitch;
    }
}
