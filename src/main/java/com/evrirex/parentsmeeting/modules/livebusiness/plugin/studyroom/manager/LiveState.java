/*
 * Holds the current student's live state in a study room as one mutable object: video mode, mic
 * and push lists, mute flags, permissions, seat, round and private-call data. Most fields are
 * plain setter and getter pairs, but setDataStorage and setInitModule also derive flags, so those
 * flags follow the last such call. Query helpers combine fields, such as isCanSpeak and
 * inLinkOrPushList, or search the linked and private-call lists by uid. reset clears every field
 * for a fresh room except the off-mic fps and bit rate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

/**
 * LiveState
 */
public class LiveState {
    private int videoMode;
    /**
     * This flag and linkedList are separate: isInLinkList() reads the flag, isInLinkList(uid)
     * searches the list, and setting one never updates the other.
     */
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
    /**
     * Seat state as an int: 0 means not seated, and isHasSeat reports any other value as seated.
     */
    private int hasSeat;
    private boolean illegalBlocked;
    /**
     * Defaults of 15 and 200 for off-mic video; no setter changes them here, and reset leaves them
     * as they are.
     */
    private int offMicFps = 15;
    private int offMicBitRate = 200;
    private boolean roundOptimizeEnable;
    private boolean hasCameraPermission;
    private boolean roundStart;
    private boolean hasMicPermission;
    /**
     * Kept as given; the flags derived from it are recomputed only when setInitModule runs.
     */
    private java.util.Map<String,String> initModule;
    private boolean focusStudyRoom;
    private boolean inPushList;
    private String lastLinkedStr;
    private String lastPrivateCallStr;
    /**
     * Each pair's first is a student uid, which inPrivateCallList matches; its second is not read
     * here.
     */
    private java.util.List<android.util.Pair<String,String>> privateCallStudents;
    private android.util.Pair<String,String> privateCallTeacherInfo;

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
        // True when either one is granted, e.g. mic granted and camera denied gives true; both
        // must be denied for false.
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
        // Looks up the current uid through Util, then searches the private-call list, so a null
        // list gives false.
        return inPrivateCallList(com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util.getMyUid());
    }

    /** Whether the pupil of this uid is in the teacher's private call. */
    public boolean inPrivateCallList(String uid) {
        // A null list means no private call; an empty list also falls through the loop to false.
        if (privateCallStudents == null) {
            return false;
        }
        for (android.util.Pair<String, String> student : privateCallStudents) {
            // TextUtils.equals matches null to null, so a pair whose first is null matches a null
            // uid.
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
        // Both must be off, e.g. muteAll false and muteMe true gives false.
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
        // Any nonzero value counts as seated, so 1, 2 and even a negative value all give true.
        return hasSeat != 0;
    }

    public boolean isIllegalBlocked() {
        return illegalBlocked;
    }

    public int getClassLiveType() {
        // Gives 0 while no storage is set; once storage is set, its plan info must be non-null, or
        // this throws a NullPointerException.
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
            // Each student's uid is a string, parsed to a long here to match the long argument;
            // the first match returns true.
            if (com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util.safeParseLong(student.getUid()) == uid) {
                return true;
            }
        }
        return false;
    }

    /** Whether the pupil is on the mic or the teacher pushes the pupil's video. */
    public boolean inLinkOrPushList() {
        // True when either flag is set, e.g. off the mic but in the push list gives true.
        return inLinkList || inPushList;
    }

    public boolean isHasCameraPermission() {
        return hasCameraPermission;
    }

    public boolean isRoundStart() {
        return roundStart;
    }

    public void setHasMicPermission(boolean hasMicPermission) {
        this.hasMicPermission = hasMicPermission;
    }

    public void setHasCameraPermission(boolean hasCameraPermission) {
        this.hasCameraPermission = hasCameraPermission;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    /** The plan decides the paid study room (operation 11) and the focus room (inspect style 1). */
    public void setDataStorage(com.evrirex.base.live.framework.live.datastorage.DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        // Paid only when the plan's operation is exactly 11; null storage clears both flags, and a
        // later call with other storage recomputes them from scratch.
        paidStudyRoom = dataStorage != null && dataStorage.getPlanInfo().getOperation() == 11;
        // The focus room needs inspect style exactly 1; like the line above, it reads getPlanInfo
        // without a null check.
        focusStudyRoom = dataStorage != null && dataStorage.getPlanInfo().getInspectStyleSwitch() == 1;
    }

    /**
     * The module's keys decide the energy (liveEnergyEnable 1) and the private call: privateChat 1
     * calls by dialog, any other the new strategy (the call shown in the video).
     */
    public void setInitModule(java.util.Map<String,String> initModule) {
        this.initModule = initModule;
        // Energy shows only for the exact string "1"; a missing key, a null map or a value such as
        // "true" leaves it off.
        showEnergyEnable = initModule != null && android.text.TextUtils.equals(initModule.get("liveEnergyEnable"), "1");
        // The new strategy is on unless privateChat parses to 1, e.g. "1" gives false and "2"
        // gives true.
        newPrivateCallStrategy = com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util.safeParseInt(
                initModule == null ? null : initModule.get("privateChat")) != 1;
    }

    public void setRoundOptimizeEnable(boolean roundOptimizeEnable) {
        this.roundOptimizeEnable = roundOptimizeEnable;
    }

    public void setRoundStart(boolean roundStart) {
        this.roundStart = roundStart;
    }

    public boolean isHasMicPermission() {
        return hasMicPermission;
    }

    public void setShowStudyDuration(boolean showStudyDuration) {
        this.showStudyDuration = showStudyDuration;
    }

    public boolean isFocusStudyRoom() {
        return focusStudyRoom;
    }

    public void setVideoMode(int videoMode) {
        // Only stores the value; nothing in this class notifies a listener of the change.
        this.videoMode = videoMode;
    }

    /**
     * inLinkOrPushList reads this flag together with inLinkList.
     */
    public void setInPushList(boolean inPushList) {
        this.inPushList = inPushList;
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
    }

    public String getLastLinkedStr() {
        return lastLinkedStr;
    }

    public void setInLinkList(boolean inLinkList) {
        this.inLinkList = inLinkList;
    }

    public void setLinkedList(java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity> linkedList) {
        this.linkedList = linkedList;
    }

    public void setOnstageState(boolean onstageState) {
        this.onstageState = onstageState;
    }


    public void setLastLinkedStr(String lastLinkedStr) {
        this.lastLinkedStr = lastLinkedStr;
    }

    public String getLastPrivateCallStr() {
        return lastPrivateCallStr;
    }

    public java.util.List<android.util.Pair<String,String>> getPrivateCallStudents() {
        return privateCallStudents;
    }



    public android.util.Pair<String,String> getPrivateCallTeacherInfo() {
        return privateCallTeacherInfo;
    }

    public void setPrivateCallStudents(java.util.List<android.util.Pair<String,String>> privateCallStudents) {
        this.privateCallStudents = privateCallStudents;
    }

    public void setPrivateCallTeacherInfo(android.util.Pair<String,String> privateCallTeacherInfo) {
        this.privateCallTeacherInfo = privateCallTeacherInfo;
    }

    public void setLastPrivateCallStr(String lastPrivateCallStr) {
        this.lastPrivateCallStr = lastPrivateCallStr;
    }

    public void setMuteMe(boolean muteMe) {
        this.muteMe = muteMe;
    }

    public void setHasSeat(int hasSeat) {
        this.hasSeat = hasSeat;
    }

    public void setIllegalBlocked(boolean illegalBlocked) {
        this.illegalBlocked = illegalBlocked;
    }

    /** Back to the state of a room not yet entered. */
    public void reset() {
        // Sets every field back to its default except offMicFps and offMicBitRate, which keep
        // their values.
        videoMode = 0;
        inLinkList = false;
        onstageState = false;
        muteAll = false;
        muteMe = false;
        resumed = false;
        linkedList = null;
        // Cleared directly, not through setDataStorage, so paidStudyRoom and focusStudyRoom need
        // their own lines below.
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
        // Cleared directly, not through setInitModule, so showEnergyEnable and
        // newPrivateCallStrategy are reset by hand below.
        initModule = null;
        showEnergyEnable = false;
        // Stays false until setInitModule runs again.
        newPrivateCallStrategy = false;
        inPushList = false;
        lastLinkedStr = null;
        lastPrivateCallStr = null;
        privateCallStudents = null;
        privateCallTeacherInfo = null;
    }
}
