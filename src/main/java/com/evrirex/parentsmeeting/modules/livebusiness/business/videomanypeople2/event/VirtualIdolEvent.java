/*
 * Holds one open flag in a public non-final field set by the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class VirtualIdolEvent {

    public boolean mVirtualIdolOpen;

    public VirtualIdolEvent(boolean open){
        this.mVirtualIdolOpen = open;
    }
}
