/*
 * Sets the volume of one remote user, chosen by uid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

public interface RtcAction {
    void setRemoteVolume(int uid, int volume);
}
