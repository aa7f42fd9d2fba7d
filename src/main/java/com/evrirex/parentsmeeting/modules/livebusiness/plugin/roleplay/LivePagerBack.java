/*
 * Callbacks a pager uses to report back: close with or without a source code, H5 result close,
 * submitted data with a completion flag, single-mode, PK-finish and 3v3 group updates, interactive
 * pager show and hide, remote volume and speech transfer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

/**
 * LivePagerBack
 */
public interface LivePagerBack {

    void OnCloseListener(int from);

    void OnCloseListener();

    void onH5ResultClose();

    void submitSuccess(org.json.JSONObject data, int isCompleted);

    void updateSingleModel(Boolean isSingle);

    void updatePkFinish(Boolean pkFinish);

    void updateGroups3v3data(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3 data);

    void showInteractivePager(java.util.List<Integer> remoteIDList, boolean isSingle);

    void hideInteractivePager();

    void setRemoteVolume(int uid, int volume);

    void setTransferSpeech(boolean transferSpeech);
}
