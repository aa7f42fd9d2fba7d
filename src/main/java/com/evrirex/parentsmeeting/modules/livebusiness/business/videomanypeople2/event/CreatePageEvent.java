/*
 * Message holding one string; the no-argument constructor leaves it null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class CreatePageEvent {
    public String string;

    public CreatePageEvent() {
    }

    public CreatePageEvent(String string) {
        this.string = string;
    }
}
