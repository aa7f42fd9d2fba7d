/*
 * Callbacks for a user's audio and video mute actions; each method receives that user's
 * UserRTCStatus and a boolean flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;

public interface UserVideoActionListener {
    void onMuteAudio(UserRTCStatus userRTCStatus, boolean flag);

    void onMuteVideo(UserRTCStatus userRTCStatus, boolean flag);
}
