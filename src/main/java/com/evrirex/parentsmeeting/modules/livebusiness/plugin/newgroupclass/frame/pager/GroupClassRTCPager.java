/*
 * Drives a two-team group-class panel of student video tiles: the local student's own tile, plus
 * tiles for teammates and a rival team held in two view containers. The constructor reads the
 * local user id, registers an observer for "media_player" plugin events and fills the own tile.
 * Later updateTeam calls attach each student's honor record to the RTC status held by the
 * group-class business object and assign tiles by position. They record each tile in a map keyed
 * by the student id string, which the per-student update methods then look up. Interaction flags
 * reach the tiles only on the next team update, and onDestroy unregisters the observer, destroys
 * the tiles and drops the business object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Subclasses supply the layout, assign myGroupRoot, otherGroupRoot and myStudentView, and
 * implement the abstract monitor, answer and volume hooks. Children of the containers are cast to
 * T unchecked once they pass an instanceof StudentView test.
 */
public abstract class GroupClassRTCPager<T extends StudentView> extends BaseLivePluginView implements IGroupClassFrameView<T> {

    /**
     * Rival team's tile container. fillViewList, setAllVideoViewVisibility and onDestroy skip it
     * when it is null.
     */
    protected ViewGroup otherGroupRoot;
    /**
     * Own team's tile container. Unlike otherGroupRoot it is used without a null check in
     * setAllVideoViewVisibility, hide and onDestroy, so it must be set before those run.
     */
    protected ViewGroup myGroupRoot;
    protected PermissionPopupWindow permissionPopupWindow;
    /**
     * Parsed from the user info id, with 0 as the fallback when the id is not a number.
     */
    protected long myStuId = 0;
    protected GroupClassUserRtcStatus myUserRtcStatus;
    protected BaseGroupClassBll groupClassBll;
    /**
     * Last audio and video interaction states. They are pushed into tiles only when updateTeam
     * binds them, not when they are set.
     */
    protected boolean mAudioInteractOpen;
    protected boolean mVideoInteractOpen;
    /**
     * Built by fillViewList from both containers, rival tiles first. It stays null until that
     * method is called, and getAllStudentView returns it as is.
     */
    protected List<T> wholeViewList;
    protected RTCEngine.IRtcEngineEventListener rtcEngineEventListener;
    protected T myStudentView;
    /**
     * Maps the decimal string form of a student id to its tile. It is cleared and rebuilt on each
     * updateTeam(groupsInfo, ...), and if an id appears twice the first tile recorded for it is
     * kept.
     */
    protected HashMap<String, T> itemMap = new HashMap<>();
    protected GroupHonorGroups3v3 mGroupsInfo;
    protected DLLoggerToDebug loggerToDebug;
    protected BaseLivePluginDriver pluginDriver;
    protected String mInitModuleJsonStr;
    protected ConfirmAlertDialog confirmAlertDialog;
    protected ILiveLogger mDLLogger;
    protected DataStorage dataStorage;
    protected boolean isShowSpeechVolume = true;
    /**
     * Forwards every tile click to userClick, which subclasses may override; the base version does
     * nothing with it.
     */
    protected final OnUserClickListener<GroupClassUserRtcStatus> onUserClickListener = new OnUserClickListener<GroupClassUserRtcStatus>() {

        @Override
        public void onUserClick(GroupClassUserRtcStatus userStatus, AbsStudentView<GroupClassUserRtcStatus> student3v3ThreeView) {
            userClick(userStatus, student3v3ThreeView);
        }
    };
    protected ILiveRoomProvider liveRoomProvider;
    /**
     * Observer registered in the constructor and unregistered in onDestroy under the same
     * "media_player" key.
     */
    private final VideoRateChangeEvent mVideoRateChangeEvent;

    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };

    /**
     * Order matters here. The observer is registered before initFrameData, and initFrameData
     * dereferences myStudentView, so that tile must already be assigned when this constructor
     * reaches that call. liveRoomProvider, pluginDriver and the user info must be non-null.
     */
    public GroupClassRTCPager(BaseGroupClassBll baseGroupClassBll, Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver, DLLoggerToDebug loggerToDebug, GroupHonorGroups3v3 mGroupsInfo, int layoutId) {
        super(context, layoutId);
        this.groupClassBll = baseGroupClassBll;
        this.loggerToDebug = loggerToDebug;
        this.mDLLogger = liveRoomProvider.getDLLogger();
        this.liveRoomProvider = liveRoomProvider;
        this.mGroupsInfo = mGroupsInfo;
        this.pluginDriver = pluginDriver;
        mInitModuleJsonStr = pluginDriver.getInitModuleJsonStr();
        dataStorage = liveRoomProvider.getDataStorage();
        myStuId = XesConvertUtils.tryParseLong(dataStorage.getUserInfo().getId(), 0);
        // myUserRtcStatus starts as the business object's status for the parsed id; initFrameData
        // may replace it with the status for the self record's id.
        GroupClassUserRtcStatus userRtcStatus = baseGroupClassBll.getUserRtcStatus(myStuId);
        myUserRtcStatus = userRtcStatus;
        mVideoRateChangeEvent = new VideoRateChangeEvent();
        PluginEventBus.register(pluginDriver, "media_player", mVideoRateChangeEvent);
        initFrameData();
    }

    /**
     * Collects tiles in child order, rival container first and own container second, skipping any
     * child that is not a StudentView. Each call builds a new list instead of appending to the old
     * one.
     */
    protected void fillViewList() {
        wholeViewList = new ArrayList<>();
        if (otherGroupRoot != null) {
            for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
                View childAt = otherGroupRoot.getChildAt(i);
                if (childAt instanceof StudentView) {
                    wholeViewList.add((T) childAt);
                }
            }
        }
        if (myGroupRoot != null) {
            for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
                View childAt = myGroupRoot.getChildAt(i);
                if (childAt instanceof StudentView) {
                    wholeViewList.add((T) childAt);
                }
            }
        }
    }

    /**
     * Builds the fallback own-tile status used when no group data exists. The status for the local
     * id is marked joined and given a new honor record with names from GroupUtils, the user's
     * avatar, zero energy and zero gold, flagged as self and not as teacher.
     */
    protected GroupClassUserRtcStatus getMyDefaultRtcStatus() {
        long myStuId = XesConvertUtils.tryParseLong(dataStorage.getUserInfo().getId(), 0);
        // The lookup uses the field, while the record's id below comes from the local re-parse;
        // both parse the same user id with fallback 0.
        GroupClassUserRtcStatus userRtcStatus = groupClassBll.getUserRtcStatus(this.myStuId);
        userRtcStatus.setJoined(true);
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setStuId((int) myStuId);
        groupHonorStudent.setStuName(GroupUtils.getNameForChineseClass(liveRoomProvider));
        groupHonorStudent.setEnName(GroupUtils.getNameForEnglishClass(liveRoomProvider));
        groupHonorStudent.setIconUrl(dataStorage.getUserInfo().getAvatar());
        groupHonorStudent.setMe(true);
        groupHonorStudent.setTeacher(false);
        groupHonorStudent.setEnergy(0);
        groupHonorStudent.setGold(0);
        userRtcStatus.setGroupHonorStudent(groupHonorStudent);
        return userRtcStatus;
    }

    /**
     * Without group data, the own tile gets the fallback status with no video and is redrawn
     * without a status change. With group data, the own tile is rebound only when the self record
     * exists and is flagged as self, and it is redrawn in either case. The click listener is
     * attached last on both paths.
     */
    public void initFrameData() {
        super.initData();
        myStudentView.setDataStorage(dataStorage, mInitModuleJsonStr);
        if (mGroupsInfo == null) {
            myStudentView.setUserStatus(getMyDefaultRtcStatus());
            myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            myStudentView.invalidateWithoutStatusChange();
        } else {
            GroupHonorStudent groupHonorStudent = mGroupsInfo.getSelfInfo();
            if (groupHonorStudent != null && groupHonorStudent.isMe()) {
                myUserRtcStatus = groupClassBll.getUserRtcStatus(groupHonorStudent.getStuId());
                myUserRtcStatus.setGroupHonorStudent(groupHonorStudent);
                myStudentView.setUserStatus(myUserRtcStatus);
            }
            myStudentView.invalidate();
        }
        myStudentView.setOnUserClickListener(onUserClickListener);
    }

    /**
     * Attaches each honor record of both teams to its RTC status without touching any tile. Either
     * team may be absent.
     */
    protected void bindData() {
        if (mGroupsInfo != null) {
            if (mGroupsInfo.getSelfGroup() != null) {
                List<GroupHonorStudent> list = mGroupsInfo.getSelfGroup().getList();
                bindStudentsInfo(list);
            }
            if (mGroupsInfo.getRival() != null) {
                List<GroupHonorStudent> list = mGroupsInfo.getRival().getList();
                bindStudentsInfo(list);
            }
        }
    }

    public void setVideoInteractOpen(boolean videoInteractOpen) {
        mVideoInteractOpen = videoInteractOpen;
    }

    /**
     * Refreshes everything from new group data: it stores the data and binds statuses, then clears
     * the tile map. Own tiles are filled in list order and rival tiles in mirrored order, and the
     * rebuilt map goes to setMonitorView last. Null data leaves all state untouched.
     */
    public void updateTeam(final GroupHonorGroups3v3 groupsInfo, IStateListener stateListener) {
        if (groupsInfo != null) {
            updateData(groupsInfo);
            List<GroupHonorStudent> selfList = groupsInfo.getSelfList();
            List<GroupHonorStudent> rivalList = groupsInfo.getRivalList();
            itemMap.clear();
            updateTeam(selfList, myGroupRoot, true, stateListener);
            updateTeam(rivalList, otherGroupRoot, false, stateListener);
            setMonitorView(itemMap);
        }
    }

    /**
     * Hook that receives the freshly rebuilt tile map; the base version does nothing.
     */
    protected void setMonitorView(HashMap<String, T> itemMap) {

    }

    /**
     * Spreads one list over two containers. The list is sorted by getSort and entries with an id
     * of 0 or less are removed from the caller's list. The first three remaining students take
     * children 0 to 2 of viewGroup, and later ones take otherViewGroup at position i - 3. Example:
     * ids [0, 11, 12, 13, 14, 15] become [11, 12, 13, 14, 15], so 15 at i = 4 lands in
     * otherViewGroup child 1.
     */
    protected void updateTeam(List<GroupHonorStudent> groupHonorStudentList, ViewGroup viewGroup, ViewGroup otherViewGroup, IStateListener stateListener) {
        if (groupHonorStudentList.size() > 0) {
            // Sorting changes the caller's list in place.
            Collections.sort(groupHonorStudentList, comparator);
            for (int i = 0; i < groupHonorStudentList.size(); i++) {
                GroupHonorStudent groupHonorStudent = groupHonorStudentList.get(i);
                if (groupClassBll != null) {
                    // Removes the record and steps the index back, so the next record is examined
                    // at this same position. Removed records also get no video or audio state
                    // setup. This filtering runs only when groupClassBll is non-null.
                    if (groupHonorStudent.getStuId() <= 0) {
                        groupHonorStudentList.remove(i);
                        i--;
                        continue;
                    }
                    GroupClassUserRtcStatus status = groupClassBll.getUserRtcStatus(groupHonorStudent.getStuId());
                    status.setGroupHonorStudent(groupHonorStudent);
                    T studentView = null;
                    // Positions are counted after removals. A student gets no tile when the target
                    // child is missing or is not a StudentView.
                    if (i < 3) {
                        if (i < viewGroup.getChildCount() && viewGroup.getChildAt(i) instanceof StudentView) {
                            studentView = (T) viewGroup.getChildAt(i);
                            if (!itemMap.containsKey(String.valueOf(groupHonorStudent.getStuId()))) {
                                itemMap.put(String.valueOf(groupHonorStudent.getStuId()), studentView);
                            }
                        }
                    } else {
                        int childCount = otherViewGroup.getChildCount();
                        int index = i - 3;
                        if (index < childCount && (otherViewGroup.getChildAt(index) instanceof StudentView)) {
                            studentView = (T) otherViewGroup.getChildAt(index);
                            if (!itemMap.containsKey(String.valueOf(groupHonorStudent.getStuId()))) {
                                itemMap.put(String.valueOf(groupHonorStudent.getStuId()), studentView);
                            }
                        }
                    }
                    if (studentView != null) {
                        // Binding order: data storage and config first, then the restore flag,
                        // click listener and status, and finally the current interaction flags.
                        studentView.setDataStorage(dataStorage, mInitModuleJsonStr);
                        studentView.setRecoveryLasState(true);
                        studentView.setOnUserClickListener(onUserClickListener);
                        studentView.setUserStatus(status);
                        studentView.setOpenVideo(mVideoInteractOpen);
                        studentView.setOpenAudio(mAudioInteractOpen);
                    }
                }
                // A supplied state listener takes the business object's place in setting up each
                // student's video and audio state.
                if (null != stateListener) {
                    stateListener.initVideoState(groupHonorStudent.getStuId());
                    stateListener.initAudioState(groupHonorStudent.getStuId());
                } else {
                    if (null != groupClassBll) {
                        groupClassBll.initVideoState(groupHonorStudent.getStuId());
                        groupClassBll.initAudioState(groupHonorStudent.getStuId());
                    }
                }
            }
        }
    }


    /**
     * Compares by getSort; a null on either side counts as equal.
     */
    Comparator<GroupHonorStudent> comparator = new Comparator<GroupHonorStudent>() {
        @Override
        public int compare(GroupHonorStudent o1, GroupHonorStudent o2) {
            if (o1 == null || o2 == null) {
                return 0;
            }
            /**升序排列*/
            if (o1.getSort() > o2.getSort()) {
                return 1;
            }
            if (o1.getSort() < o2.getSort()) {
                return -1;
            }
            return 0;
        }
    };


    /**
     * Per-team binder used by updateTeam(groupsInfo, ...). The list is taken as given, without
     * sorting or id filtering, and student i goes to child getTeamIndex(isMyTeam, childCount, i).
     * Students beyond the child count get no tile but still have their states set up. A null list
     * or a null business object returns before any work.
     */
    protected void updateTeam(List<GroupHonorStudent> groupHonorStudentList, ViewGroup viewGroup, boolean isMyTeam, IStateListener stateListener) {
        if (groupHonorStudentList == null) {
            return;
        }
        log2Debug("Group3v3ThreeRTCPager updateTeam: size-" + groupHonorStudentList.size());

        if (groupClassBll == null) {
            log2Debug("GroupClassRTCPager groupClassBll == null");
            return;

        }
        for (int i = 0; i < groupHonorStudentList.size(); i++) {
            GroupHonorStudent groupHonorStudent = groupHonorStudentList.get(i);
            if (null != groupClassBll) {
                GroupClassUserRtcStatus status = groupClassBll.getUserRtcStatus(groupHonorStudent.getStuId());
                status.setGroupHonorStudent(groupHonorStudent);
                T studentView = null;
                // Example: with three rival children, i = 0 gives index 2, so the rival team fills
                // its container from the far end.
                int childCount = viewGroup.getChildCount();
                if (i < childCount) {
                    int index = getTeamIndex(isMyTeam, childCount, i);
                    if (viewGroup.getChildAt(index) instanceof StudentView) {
                        studentView = (T) viewGroup.getChildAt(index);
                        if (!itemMap.containsKey(String.valueOf(groupHonorStudent.getStuId()))) {
                            itemMap.put(String.valueOf(groupHonorStudent.getStuId()), studentView);
                        }
                    }
                }
                if (studentView != null) {
                    studentView.setDataStorage(dataStorage, mInitModuleJsonStr);
                    studentView.setRecoveryLasState(true);
                    studentView.setOnUserClickListener(onUserClickListener);
                    studentView.setUserStatus(status);
                    studentView.setOpenVideo(mVideoInteractOpen);
                    studentView.setOpenAudio(mAudioInteractOpen);
                }
            }
            if (null != stateListener) {
                stateListener.initVideoState(groupHonorStudent.getStuId());
                stateListener.initAudioState(groupHonorStudent.getStuId());
            } else {
                groupClassBll.initVideoState(groupHonorStudent.getStuId());
                groupClassBll.initAudioState(groupHonorStudent.getStuId());
            }
        }
    }

    /**
     * Own team keeps list order and rival order is mirrored; for example, teamCount 3 maps orders
     * 0, 1 and 2 to 2, 1 and 0.
     */
    protected int getTeamIndex(boolean isMyTeam, int teamCount, int order) {
        if (!isMyTeam) {
            // 其他队伍在容器中反序
            order = teamCount - order - 1;
        }
        return order;
    }

    /**
     * Sends the business object two sync requests over every id in the current groups, differing
     * only in the first argument. Without group data nothing is sent.
     */
    public void syncGroupRtcState() {
        if (mGroupsInfo != null) {
            long[] allIds = mGroupsInfo.getAllIds();
            groupClassBll.syncMicState(1, 0, allIds);
            groupClassBll.syncMicState(2, 0, allIds);
        }
    }

    /**
     * Reads permissions 201 and 202 before the checker runs and again in its callback, and logs
     * the later results as video and audio. The popup is dismissed only when both are granted. The
     * business object is asked to recheck only when either state actually changed. mContext must
     * be an Activity because of the cast.
     */
    private void permissionCheck() {
        if (mContext == null) {
            return;
        }
        boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasMicBefore = XesPermission.checkPermissionHave(mContext, 202);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean b) {
                boolean hasCameraAfter = XesPermission.checkPermissionHave(mContext, 201);
                boolean hasMicAfter = XesPermission.checkPermissionHave(mContext, 202);
                MainClassThreeLog.logVideoPermission(mDLLogger, hasCameraAfter);
                MainClassThreeLog.logAudioPermission(mDLLogger, hasMicAfter);
                if (hasCameraAfter && hasMicAfter && permissionPopupWindow != null) {
                    permissionPopupWindow.dismiss();
                }
                if (hasCameraBefore != hasCameraAfter || hasMicBefore != hasMicAfter) {
                    groupClassBll.onCheckPermission(mGroupsInfo);
                }
            }
        });
    }


    /**
     * Drops the message when there is no debug logger or the text is null or empty.
     */
    protected void log2Debug(String msg) {
        if (loggerToDebug != null && !TextUtils.isEmpty(msg)) {
            loggerToDebug.d(msg);
        }
    }


    /**
     * Replaces the stored group data and rebinds statuses; tiles are not touched until updateTeam
     * or updateView runs.
     */
    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        mGroupsInfo = groupsInfo;
        bindData();
    }

    /**
     * Needs a non-null list, since bindData checks only the group object and not its list.
     */
    private void bindStudentsInfo(List<GroupHonorStudent> list) {
        for (GroupHonorStudent groupHonorStudent : list) {
            if (null != groupClassBll) {
                GroupClassUserRtcStatus studentRtcStatus = groupClassBll.getUserRtcStatus(groupHonorStudent.getStuId());
                studentRtcStatus.setGroupHonorStudent(groupHonorStudent);
            }
        }
    }

    /**
     * Returns null for any id not bound by the last team update.
     */
    public T getInfoViewByUid(long updateStuId) {
        if (itemMap != null) {
            return itemMap.get(String.valueOf(updateStuId));
        }
        return null;
    }

    /**
     * Refuses to show while the room mode is "in-class", logging the refusal, and also after
     * onDestroy has cleared the business object. Otherwise the view becomes visible and statuses
     * are rebound from the stored group data.
     */
    public void show() {
        if (dataStorage != null && TextUtils.equals("in-class", dataStorage.getRoomData().getMode())) {
            loggerToDebug.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        if (groupClassBll == null) {
            return;
        }
        this.setVisibility(View.VISIBLE);
        bindData();
    }

    /**
     * Notifies MessageActionBridge first, then hides every tile's video, turns off the speech
     * volume display and takes the view out of layout with GONE.
     */
    public void hide() {
        MessageActionBridge.questionShow(this.getClass(), 1);
        setAllVideoViewVisibility(false);
        showSpeechVolume(false);
        this.setVisibility(View.GONE);
    }

    public void setAllVideoViewVisibility(boolean isVideoViewVisible) {
        hideAllStudentView(myGroupRoot, isVideoViewVisible);
        if (otherGroupRoot != null) {
            hideAllStudentView(otherGroupRoot, isVideoViewVisible);
        }
    }

    /**
     * Only StudentView children are changed; other children stay as they are.
     */
    private void hideAllStudentView(ViewGroup viewGroup, boolean isVideoViewVisible) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof StudentView) {
                ((StudentView) childAt).setVideoViewVisibility(isVideoViewVisible);
            }
        }
    }

    @Override
    public T getStudentView(long uid) {
        return itemMap.get(String.valueOf(uid));
    }

    @Override
    public List<T> getAllStudentView() {
        return wholeViewList;
    }


    /**
     * Redraws the tile for uid if one is bound; unbound ids are ignored.
     */
    @Override
    public void updateStudentUI(long uid) {
        T studentView = getStudentView(uid);
        if (studentView != null) {
            studentView.invalidate();
        }
    }

    /**
     * The type argument is ignored, and the flag reaches the tiles only on the next team update.
     */
    @Override
    public void setVideoInteract(String type, boolean videoInteractOpen) {
        this.mVideoInteractOpen = videoInteractOpen;
    }

    @Override
    public void setAudioInteract(String type, boolean audioInteractOpen) {
        this.mAudioInteractOpen = audioInteractOpen;
    }

    @Override
    public void setAudioInteract(String type, boolean audioInteractOpen, boolean isDirectDisable) {
        this.mAudioInteractOpen = audioInteractOpen;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public void muteAllMode(boolean isMuteAllMode) {

    }

    @Override
    public void onTutorMonitor(JSONArray connectStudentLists) {

    }

    /**
     * Passing null makes the team update set up states through the business object instead of a
     * listener.
     */
    @Override
    public void updateView() {
        updateView(null);
    }

    @Override
    public void updateView(IStateListener stateListener) {
        updateTeam(mGroupsInfo, stateListener);
    }

    /**
     * Returns a random delay in milliseconds between min and max seconds, 5 to 10 by default, read
     * as a JSON array [min, max] from the "statusSyncDelayInterval" config entry. Example: "[2,
     * 4]" yields 2000 up to just under 4000. A parse failure keeps the defaults. A missing slot
     * reads as 0 through optInt, so "[3]" gives values between 0 and 3000.
     */
    private int getDelayTime() {
        int min = 5;
        int max = 10;
        String initModuleString = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "statusSyncDelayInterval");
        try {
            JSONArray array = new JSONArray(initModuleString);
            min = array.optInt(0);
            max = array.optInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        double v = Math.random() * (max - min) + min;
        return (int) (v * 1000);
    }


    public void update(final UpdateRequest updateRequest) {
        final int addGoldNum = updateRequest.getGoldNum();
    }

    /**
     * Reacts only to the "smooth_mode" operation; any other operation passes through the switch
     * with no effect.
     */
    private class VideoRateChangeEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "smooth_mode":
                    int pollMode = pluginEventData.getInt("video_rate_mode");
                    String tag = pluginEventData.getString("video_rate_tag");
                    // A video_rate_mode of 1 counts as fluent. When that already matches the room
                    // data, the event does nothing.
                    boolean isFluentMode = pollMode == 1;
                    if (dataStorage.getRoomData().isFluentMode() == isFluentMode) {
                        return;
                    }
                    // Any real change refreshes the view, but an "init" tag stops here, so the
                    // low-memory warning follows only later switches.
                    updateView();
                    if ("init".equals(tag)) {
                        return;
                    }
                    // Shows a toast warning that standard mode may stutter when the new mode is
                    // not the fluency constant and the device's total RAM is below
                    // GroupClassConfig.FLUENT_BASIS_RAM.
                    if (pollMode != PlayerConstants.SMOOTH_MODE_FLUENCY) {
                        if (DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                            BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Same effect as updateStudentUI, but looks the tile up through getInfoViewByUid.
     */
    public void updateStuView(long uid) {
        T studentView = getInfoViewByUid(uid);
        if (studentView != null) {
            studentView.invalidate();
        }
    }

    /**
     * The base version offers no anchor views and returns a new empty list on each call.
     */
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return new ArrayList<>();
    }


    public void onModeChange(String mode) {
        log2Debug("Group3v3ClassPager onModeChange:mode=" + mode);
    }


    private String lastState;

    /**
     * Maps status codes 1 to 4 to short labels (normal, no permission, turned off, offline); any
     * other code yields an empty string.
     */
    private String getTestDes(int status) {
        String str = "";
        if (status == 1) {
            str = "正常";
        } else if (status == 2) {
            str = "无权限";
        } else if (status == 3) {
            str = "主动关闭";
        } else if (status == 4) {
            str = "离线";
        }
        return str;
    }

    public abstract void hideMonitorWindow();

    public abstract void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> answerList);

    public abstract void hideAllCompletedView();

    public abstract void reportAudioVolumeOfSpeaker(long uid, int totalVolume);

    /**
     * Puts the given camera view into the own tile.
     */
    public void setCameraTextureView(View textureView) {
        myStudentView.setVideoView(textureView);
    }

    /**
     * Force-dismisses the permission popup but keeps its reference. The confirm dialog is
     * cancelled and its reference cleared, so a later call does not cancel it again.
     */
    public void dismissPopupWindow() {
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }

    }

    protected void userClick(GroupClassUserRtcStatus userStatus, final AbsStudentView<? extends GroupClassUserRtcStatus> student3v3ThreeView) {

    }


    @Override
    public void showSpeechVolume(boolean isShow) {

    }

    public void setShowSpeechVolume(boolean showSpeechVolume) {
        isShowSpeechVolume = showSpeechVolume;
    }

    /**
     * Unregisters the observer first, then destroys every StudentView in both containers. Clearing
     * groupClassBll afterwards makes show return early and stops team updates from binding tiles.
     * myGroupRoot must be non-null here.
     */
    public void onDestroy() {
        PluginEventBus.unregister("media_player", mVideoRateChangeEvent);
        for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
            View childAt = myGroupRoot.getChildAt(i);
            if (childAt instanceof StudentView) {
                ((StudentView) childAt).destroy();
            }
        }
        if (otherGroupRoot != null) {
            for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
                View childAt = otherGroupRoot.getChildAt(i);
                if (childAt instanceof StudentView) {
                    ((StudentView) childAt).destroy();
                }
            }
        }
        groupClassBll = null;
        pluginDriver = null;
    }


    /**
     * Always animates the own tile; newStuId is not used to pick a tile.
     */
    public void updateEnergy(int newStuId, int newAddEnergy) {
        myStudentView.smoothAddEnergyNum(newAddEnergy);
    }

    /**
     * Always updates the own tile, passing it both the id and the count.
     */
    public void updateGold(int newStuId, int newGoldNum) {
        myStudentView.updateGold(newStuId, newGoldNum);
    }

    public void updateTitleByIrc(final int stuId, String realName) {

    }

    public void showThumbUp(String stuId, int praiseNum) {


    }


    /**
     * Increments of type 1 are ignored. Other types animate energy on the student's bound tile, if
     * there is one.
     */
    public void updateEneryByIrc(final int updateStuId, final int incrEnergy, int incrType) {
        if (incrType != 1) {
            StudentView infoViewByUid = getInfoViewByUid(updateStuId);
            if (infoViewByUid != null) {
                infoViewByUid.smoothAddEnergyNum(incrEnergy);
            }
        }
    }

    /**
     * Animates incrgold onto the student's bound tile; unbound ids are ignored.
     */
    public void updateGoldByIrc(int updateStuId, int incrgold) {
        StudentView infoViewByUid = getInfoViewByUid(updateStuId);
        if (infoViewByUid != null) {
            infoViewByUid.smoothAddGoldNum(incrgold);
        }
    }

    /**
     * Passes goldNum to the tile's displayGold instead of animating an increment; unbound ids are
     * ignored.
     */
    public void displayGoldByIrc(int updateStuId, int goldNum) {
        StudentView infoViewByUid = getInfoViewByUid(updateStuId);
        if (infoViewByUid != null) {
            infoViewByUid.displayGold(goldNum);
        }
    }

    public void displayGold(int updateStuId, int goldNum) {

    }

    public void displayEnergy(int updateStuId, int goldNum) {

    }

    private boolean isCollectData = true;
    private final List<Long> uidArrayList = new ArrayList<>();


    /**
     * Returns 0; the constructor passes its own layoutId to the base view instead.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    public void classEnd() {

    }

    public void disableUserByTeacher() {

    }

    private void isAuditMuteVideo(boolean isMute) {

    }


}
