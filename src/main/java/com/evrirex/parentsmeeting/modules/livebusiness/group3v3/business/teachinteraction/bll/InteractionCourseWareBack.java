package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import java.util.List;
import org.json.JSONObject;

public interface InteractionCourseWareBack {
    void OnCloseListener();

    void OnCloseListener(int from);

    void hideInteractivePager();

    void onH5ResultClose();

    void setRemoteVolume(int uid, int volume);

    default void setTransferSpeech(boolean transferSpeech) {
    }

    default void showInteractivePager(List<Integer> remoteIDList, boolean isSingle) {
    }

    void submitSuccess(JSONObject jSONObject, int force);

    void updateGroups3v3data(Groups3v3 groups3v3);

    void updatePkFinish(Boolean pkFinish);

    void updateSingleModel(Boolean singleMode);
}
