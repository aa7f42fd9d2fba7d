package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room;

import android.content.Context;
import android.text.TextUtils;
import com.evrirex.common.graffitdownload.core.CallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;

public interface RTCRoomBridge {
    void addRoom(String token);

    void closedQuestions();

    default int getRtcType() {
        return 0;
    }

    void leaveChannel();

    void openQuestion();

    void openVolume();

    default Object otherSpeak(Object arg0) {
        return null;
    }

    default Object preGrouping(LiveBusinessRolePlayerHttpManager rolePlayerHttpManager, RolePlayRequesEntity requesEntity, CallBack callBack) {
        return null;
    }

    void robotSpeak();

    default void rolePlayEnd(String context, int pattern) {
    }

    void selfSpeak();

    void startSpeech();


    public interface CallBack {
        void getDataSuccess(Object data);

        void pmDataError();
    }
}
