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
    private boolean newPrivateCallStrategy;
    private com.evrirex.base.live.framework.live.datastorage.DataStorage dataStorage;
    private boolean showEnergyEnable;
    private boolean showStudyDuration;
    private boolean paidStudyRoom;
    private int hasSeat;
    private boolean illegalBlocked;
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

    /** Whether the app may use the microphone or the camera. */
    public boolean hasPermission() {
        return hasMicPermission || hasCameraPermission;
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
        return inPrivateCallList(com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util.getMyUid());
    }

    /** Whether the pupil of this uid is in the teacher's private call. */
    public boolean inPrivateCallList(java.lang.String uid) {
        if (privateCallStudents == null) {
            return false;
        }
        for (android.util.Pair<java.lang.String, java.lang.String> student : privateCallStudents) {
            if (android.text.TextUtils.equals(student.first, uid)) {
                return true;
            }
        }
        return false;
    }

    public boolean isNewPrivateCallStrategy() {
        return newPrivateCallStrategy;
    }

    /** Neither the whole room nor the pupil is muted. */
    public boolean isCanSpeak() {
        return !muteAll && !muteMe;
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
        return dataStorage == null ? 0 : dataStorage.getPlanInfo().getClassLiveType();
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

    /** Whether the pupil of this uid is on the mic (in the linked list). */
    public boolean isInLinkList(long uid) {
        if (linkedList == null) {
            return false;
        }
        for (com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity student : linkedList) {
            if (com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util.safeParseLong(student.getUid()) == uid) {
                return true;
            }
        }
        return false;
    }

    /** Whether the pupil is on the mic or the teacher pushes the pupil's video. */
    public boolean inLinkOrPushList() {
        return inLinkList || inPushList;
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

    /** The plan decides the paid study room (operation 11) and the focus room (inspect style 1). */
    public void setDataStorage(com.evrirex.base.live.framework.live.datastorage.DataStorage arg0) {
        this.dataStorage = arg0;
        paidStudyRoom = arg0 != null && arg0.getPlanInfo().getOperation() == 11;
        focusStudyRoom = arg0 != null && arg0.getPlanInfo().getInspectStyleSwitch() == 1;
    }

    /**
     * The module's keys decide the energy (liveEnergyEnable 1) and the private call: privateChat 1
     * calls by dialog, any other the new strategy (the call shown in the video).
     */
    public void setInitModule(java.util.Map<java.lang.String,java.lang.String> arg0) {
        this.initModule = arg0;
        showEnergyEnable = arg0 != null && android.text.TextUtils.equals(arg0.get("liveEnergyEnable"), "1");
        newPrivateCallStrategy = com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util.safeParseInt(
                arg0 == null ? null : arg0.get("privateChat")) != 1;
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

    /** Back to the state of a room not yet entered. */
    public void reset() {
        videoMode = 0;
        inLinkList = false;
        onstageState = false;
        muteAll = false;
        muteMe = false;
        resumed = false;
        linkedList = null;
        dataStorage = null;
        paidStudyRoom = false;
        focusStudyRoom = false;
        showStudyDuration = false;
        hasSeat = 0;
        illegalBlocked = false;
        roundOptimizeEnable = false;
        hasCameraPermission = false;
        roundStart = false;
        hasMicPermission = false;
        initModule = null;
        showEnergyEnable = false;
        newPrivateCallStrategy = false;
        inPushList = false;
        lastLinkedStr = null;
        lastPrivateCallStr = null;
        privateCallStudents = null;
        privateCallTeacherInfo = null;
    }
}
