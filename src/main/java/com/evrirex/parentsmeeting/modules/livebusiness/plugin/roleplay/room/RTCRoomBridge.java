package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room;

/**
 * RTCRoomBridge
 */
public class RTCRoomBridge {
    private boolean rtcType;

    public void addRoom(java.lang.String arg0) {
    }

    public void leaveChannel() {
    }

    public void rolePlayEnd(android.content.Context arg0, int arg1) {
    }

    public void otherSpeak(java.lang.Object arg0) {
    }

    public void robotSpeak() {
    }

    public boolean getRtcType() {
        return rtcType;
    }

    public void selfSpeak() {
    }

    public void openQuestion() {
    }

    public void closedQuestions() {
    }

    public void openVolume() {
    }

    public void preGrouping(com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayRequesEntity rolePlayRequesEntity, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.CallBack callBack) {
    }

    public void otherSpeak(java.lang.String interactId) {
    }

    public void startSpeech() {
    }
    /**
     * CallBack
     */
    public interface CallBack {

        void getDataSuccess(java.lang.Object data);

        void pmDataError();
    }

}
