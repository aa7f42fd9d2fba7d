package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupForbiddenEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import java.util.List;
import org.json.JSONObject;

// @gen
public interface ClassGroupMessageListener {

    void onClassGroupHistoryMessage(List<ClassGroupMessageEntity> arg0, long arg1, int arg2);

    void onClassChatInfoSuccess(ClassGroupChatInfoEntity arg0);

    void onClassChatInfoFailed();

    void onClassGroupMessage(ClassGroupMessageEntity arg0);

    void onLoginFailed();

    void onNetStatusChanged(int arg0);

    void onJoinRoomFailed();

    void onJoinRoomSuccess();

    void onRedPackage(String arg0, int arg1, String arg2);

    void onForbiddenWordStudent(JSONObject arg0);

    void onForbiddenWordStudent(List<ClassGroupForbiddenEntity> arg0);

    void onOpenChat(boolean arg0);

    void onLoginSuccess(int arg0, String arg1);

    void onKickoutNotice(int arg0, String arg1);

    void onMuteRoomNotice(boolean arg0);
}
