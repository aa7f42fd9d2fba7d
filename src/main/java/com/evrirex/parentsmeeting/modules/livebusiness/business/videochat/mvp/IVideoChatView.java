/*
 * Declares the video chat view: its root view, the raise-hand state and listener, stopping the
 * recording, switching the link type, and updating the counts and classmate list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import java.util.ArrayList;

public interface IVideoChatView {
    View getRootView();

    void raiseHand(int value);

    void setRaiseHandListener(IRaiseHandListener listener);

    void stopRecord();

    void switchMode(int linkType);

    void updateRaiseNum(int handNumber, int linkNum);

    void updateUsers(int linkType, ArrayList<StuStatusShowEntity> classmateEntities);
}
