package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.bll.VideoChatBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import java.util.ArrayList;

public interface IVideoChatView {
    Object getRootView();

    void raiseHand(int value);

    void setRaiseHandListener(VideoChatBll raiseHandListener);

    void stopRecord();

    void switchMode(int linkType);

    void updateRaiseNum(int handNumber, int linkNum);

    void updateUsers(int linkType, ArrayList<StuStatusShowEntity> classmateEntities);
}
