/*
 * Declares the events that drive the video chat: raise-hand counts, a raise-hand change with its
 * source and signal type, the mic start with its classmate list, and mode switches by link type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import java.util.ArrayList;

public interface VideoChatAction {
    void raiseHandCount(int handNumber, int linkNum);

    void raisehand(boolean status, String from, String interactId, int linkType, String signalType);

    void startMicro(String from, String interactId, int linkType, boolean canOnMic, boolean isNext, boolean finish, ArrayList<StuStatusShowEntity> classmateEntities);

    void switchMode(String from, String interactId, int linkType);
}
