package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;

/**
 * The RTC room of a role play in the older rooms (the big-class room or the 3v3/1v6 group room): it
 * fetches its token, joins, and switches who is heard as the roles speak in turn.
 */
public interface RTCRoomBridge {

    /** Asks for the room token of the role-play group; the token goes to callBack.getDataSuccess. */
    void preGrouping(LiveBusinessRolePlayerHttpManager rolePlayerHttpManager, RolePlayRequesEntity rolePlayRequesEntity,
            CallBack callBack);

    /** Joins the room with a token (or, for the group room, a room type). */
    void addRoom(String token);

    /** The student speaks: own microphone on, others muted. */
    void selfSpeak();

    /** The robot reads a role: everyone's audio off. */
    void robotSpeak();

    /** Another student of the interaction speaks. */
    void otherSpeak(String otherStuId);

    void leaveChannel();

    void startSpeech();

    /** Ends the role play; patten is the room's pattern. */
    void rolePlayEnd(Context context, int patten);

    void openQuestion();

    void closedQuestions();

    /** Turns the room's audio back on. */
    void openVolume();

    /** Result of preGrouping. */
    interface CallBack {

        void getDataSuccess(Object data);

        void pmDataError();
    }
}
