package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * LiveState
 */
public class LiveState {
    private int videoMode;
    private boolean inLinkList;
    private boolean onstageState;
    private boolean muteAll;
    private boolean muteMe;
    private boolean resumed;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity> linkedList;
    private boolean meInPrivateCall;
    private boolean newPrivateCallStrategy;
    private boolean canSpeak;
    private com.evrirex.base.live.framework.live.datastorage.DataStorage dataStorage;
    private boolean showEnergyEnable;
    private boolean showStudyDuration;
    private boolean paidStudyRoom;
    private int hasSeat;
    private boolean illegalBlocked;
    private int classLiveType;
    private int offMicFps = 15;
    private int offMicBitRate = 200;
    private boolean roundOptimizeEnable;
    private boolean hasCameraPermission;
    private boolean roundStart;
    private boolean hasMicPermission;
    private java.util.Map<java.lang.String,java.lang.String> initModule;
    private boolean focusStudyRoom;
    private boolean inPushList;
    private java.lang.String lastLinkedStr;
    private java.lang.String lastPrivateCallStr;
    private java.util.List<android.util.Pair<java.lang.String,java.lang.String>> privateCallStudents;
    private android.util.Pair<java.lang.String,java.lang.String> privateCallTeacherInfo;

    public int getVideoMode() {
        return videoMode;
    }

    public boolean isInLinkList() {
        return inLinkList;
    }

    public boolean isOnstageState() {
        return onstageState;
    }

    public boolean hasPermission() {
        return false;
    }

    public boolean isMuteAll() {
        return muteAll;
    }

    public boolean isMuteMe() {
        return muteMe;
    }

    public boolean isResumed() {
        return resumed;
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity> getLinkedList() {
        return linkedList;
    }

    public boolean isMeInPrivateCall() {
        return meInPrivateCall;
    }

    public boolean inPrivateCallList(java.lang.String arg0) {
        return false;
    }

    public boolean isNewPrivateCallStrategy() {
        return newPrivateCallStrategy;
    }

    public boolean isCanSpeak() {
        return canSpeak;
    }

    public com.evrirex.base.live.framework.live.datastorage.DataStorage getDataStorage() {
        return dataStorage;
    }

    public boolean isShowEnergyEnable() {
        return showEnergyEnable;
    }

    public boolean isShowStudyDuration() {
        return showStudyDuration;
    }

    public boolean isPaidStudyRoom() {
        return paidStudyRoom;
    }

    /** Seated once the seat state is set (1 on taking the seat, 2 after the paid room's preview). */
    public boolean isHasSeat() {
        return hasSeat != 0;
    }

    public boolean isIllegalBlocked() {
        return illegalBlocked;
    }

    public int getClassLiveType() {
        return classLiveType;
    }

    public int getOffMicFps() {
        return offMicFps;
    }

    public int getOffMicBitRate() {
        return offMicBitRate;
    }

    public boolean isRoundOptimizeEnable() {
        return roundOptimizeEnable;
    }

    public boolean isInLinkList(long arg0) {
        return false;
    }

    public boolean inLinkOrPushList() {
        return false;
    }

    public boolean isHasCameraPermission() {
        return hasCameraPermission;
    }

    public boolean isRoundStart() {
        return roundStart;
    }

    public void setHasMicPermission(boolean arg0) {
        this.hasMicPermission = arg0;
    }

    public void setHasCameraPermission(boolean arg0) {
        this.hasCameraPermission = arg0;
    }

    public void setResumed(boolean arg0) {
        this.resumed = arg0;
    }

    public void setDataStorage(com.evrirex.base.live.framework.live.datastorage.DataStorage arg0) {
        this.dataStorage = arg0;
    }

    public void setInitModule(java.util.Map<java.lang.String,java.lang.String> arg0) {
        this.initModule = arg0;
    }

    public void setRoundOptimizeEnable(boolean arg0) {
        this.roundOptimizeEnable = arg0;
    }

    public void setRoundStart(boolean arg0) {
        this.roundStart = arg0;
    }

    public boolean isHasMicPermission() {
        return hasMicPermission;
    }

    public void setShowStudyDuration(boolean arg0) {
        this.showStudyDuration = arg0;
    }

    public boolean isFocusStudyRoom() {
        return focusStudyRoom;
    }

    public void setVideoMode(int arg0) {
        this.videoMode = arg0;
    }

    public void setInPushList(boolean arg0) {
        this.inPushList = arg0;
    }

    public void setMuteAll(boolean arg0) {
        this.muteAll = arg0;
    }

    public java.lang.String getLastLinkedStr() {
        return lastLinkedStr;
    }

    public void setInLinkList(boolean arg0) {
        this.inLinkList = arg0;
    }

    public void setLinkedList(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity> arg0) {
        this.linkedList = arg0;
    }

    public void setOnstageState(boolean arg0) {
        this.onstageState = arg0;
    }


    public void setLastLinkedStr(java.lang.String arg0) {
        this.lastLinkedStr = arg0;
    }

    public java.lang.String getLastPrivateCallStr() {
        return lastPrivateCallStr;
    }

    public java.util.List<android.util.Pair<java.lang.String,java.lang.String>> getPrivateCallStudents() {
        return privateCallStudents;
    }



    public android.util.Pair<java.lang.String,java.lang.String> getPrivateCallTeacherInfo() {
        return privateCallTeacherInfo;
    }

    public void setPrivateCallStudents(java.util.List<android.util.Pair<java.lang.String,java.lang.String>> arg0) {
        this.privateCallStudents = arg0;
    }

    public void setPrivateCallTeacherInfo(android.util.Pair<java.lang.String,java.lang.String> arg0) {
        this.privateCallTeacherInfo = arg0;
    }

    public void setLastPrivateCallStr(java.lang.String arg0) {
        this.lastPrivateCallStr = arg0;
    }

    public void setMuteMe(boolean arg0) {
        this.muteMe = arg0;
    }

    public void setHasSeat(int arg0) {
        this.hasSeat = arg0;
    }

    public void setIllegalBlocked(boolean arg0) {
        this.illegalBlocked = arg0;
    }

    public void reset() {
    }
}
