package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupForbiddenEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;

import org.json.JSONObject;

import java.util.List;

/**
 * Everything the class chat reports to its page: chat info, login and room state, messages, mutes
 * and red packets.
 */
public interface ClassGroupMessageListener {

    /** Earlier messages; hasMore is 1 when more can be loaded, -1 when unknown. */
    void onClassGroupHistoryMessage(List<ClassGroupMessageEntity> list, long endTime, int hasMore);

    void onClassChatInfoSuccess(ClassGroupChatInfoEntity chatInfo);

    void onClassChatInfoFailed();

    void onClassGroupMessage(ClassGroupMessageEntity message);

    void onLoginSuccess(int code, String info);

    void onLoginFailed();

    void onKickoutNotice(int code, String info);

    void onNetStatusChanged(int netStatus);

    void onJoinRoomSuccess();

    void onJoinRoomFailed();

    /** The whole room was muted (status 1) or unmuted (0). */
    void onMuteRoomNotice(int status);

    void onRedPackage(String id, int isRob, String rid);

    void onForbiddenWordStudent(JSONObject jsonObject);

    void onForbiddenWordStudent(List<ClassGroupForbiddenEntity> list);

    void onOpenChat(boolean open);
}
