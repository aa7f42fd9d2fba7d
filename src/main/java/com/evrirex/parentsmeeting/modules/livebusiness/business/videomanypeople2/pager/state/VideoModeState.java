/*
 * Turns the participant list into a four- or nine-cell video grid with the local user first, and
 * keeps those cells in sync with camera, microphone, voice-animation, energy and private-call
 * updates. onPeopleStateChange is the main path: it copies remote entries with states taken from
 * the state controller, pads or trims the list, sets the media controller's ignored touch
 * rectangle, and hands the list to the adapter. It rebuilds the RecyclerView layout only when the
 * cell count changes. The later per-user callbacks edit the adapter's current list in place and
 * ask it to refresh a single position. The state controller is looked up through ProxUtil on each
 * call and also stores the last grid count.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoModeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleGridLayoutManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.VideoModeItemDecoration;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Grid-mode implementation of ModeStateAbs; mAdapter and mContext used throughout come from the
 * base constructor.
 */
public class VideoModeState extends ModeStateAbs {

    private View mVideoModeRoot;
    private RecyclerView mVideoModeRV;

    /**
     * Read by setMediaControllerIgnore: outside the case of the local user first without
     * permission, true registers a one-third-size ignore area and false clears it.
     */
    private boolean isIllegalBlocked; // 是否被违规屏蔽

    public VideoModeState(Context context, VideoManyPeopleAdapter adapter,
                          View videoModeRoot, RecyclerView rv) {
        super(context, adapter);
        this.mVideoModeRoot = videoModeRoot;
        this.mVideoModeRV = rv;
    }

    /**
     * Reapplies the touch-ignore area at once from the adapter's current list; the size check
     * matters because setMediaControllerIgnore reads element 0 without checking.
     */
    public void setIllegalBlocked(boolean illegalBlocked) {
        this.isIllegalBlocked = illegalBlocked;
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            setMediaControllerIgnore(mAdapter.getData());
        }
    }

    @Override
    public void onPeopleStateChange(List<VideoManyPeopleEntity> newList, boolean startSmallWindow) {
        List<VideoManyPeopleEntity> tempList = new ArrayList<>();
        VideoManyPeopleManger videoManyPeopleManger = VideoManyPeopleManger.getInstance();

        if (!XesEmptyUtils.isEmpty(newList)) {
            VideoManyPeopleStateController stateController = getVideoManyPeopleStateController();

            for (VideoManyPeopleEntity entity : newList) {
                // Drops entries with no uid and the local user's own entry, since self is
                // reinserted at index 0 below; the state flags are then set on a clone rather than
                // on the caller's entity.
                if (!TextUtils.isEmpty(entity.getUid()) && !TextUtils.equals(entity.getUid(), VideoManyPeopleManger.getMyUid())) {
                    VideoManyPeopleEntity deepCopyEntity = (VideoManyPeopleEntity) entity.clone();
                    // A null state controller makes both states false, so the cell shows camera
                    // and microphone off.
                    boolean tempVideoState = stateController != null && stateController.getVideoState(safeParseLong(deepCopyEntity.getUid()));
                    boolean tempVoiceState = stateController != null && stateController.getVoiceState(safeParseLong(deepCopyEntity.getUid()));
                    boolean isInPrivateCall = stateController != null && TextUtils.equals(stateController.getPrivateCallUid(), deepCopyEntity.getUid());
                    deepCopyEntity.setLoading(false);
                    deepCopyEntity.setShowMeVoice(tempVoiceState);
                    // The shown mic flag keeps the controller state, but the open-voice flag is
                    // forced off while this uid is the controller's current private-call uid.
                    deepCopyEntity.setOpenVoice(tempVoiceState && !isInPrivateCall);
                    deepCopyEntity.setShowMeCamera(tempVideoState);
                    deepCopyEntity.setOpenCamera(tempVideoState);
                    tempList.add(deepCopyEntity);
                }
            }

            final int size = XesEmptyUtils.size(tempList);
            // Sizing by remote count: 0 to 3 others give four cells, 4 to 8 give nine, more than 8
            // are cut to nine. E.g. 5 others become self + 5 + 3 placeholders = 9; 12 others
            // become 13 and the last 4 are removed.
            if (size <= 3) {
                // add my self entity
                tempList.add(0, getMySelfEntity());

                while (tempList.size() < 4) { // 补齐到4个
                    tempList.add(generateEmpty());
                }

            } else if (size <= 8) {
                // add my self entity
                tempList.add(0, getMySelfEntity());

                while (tempList.size() < 9) { // 补齐到9个
                    tempList.add(generateEmpty());
                }

            } else {
                // add my self entity
                tempList.add(0, getMySelfEntity());

                // Removing from the end keeps the local user at index 0 and the earliest remote
                // entries.
                while (tempList.size() > 9) { // 最多保留9个
                    // remove bottom item
                    tempList.remove(tempList.size() - 1);
                }
            }

            // after set my entity to list, sync my self state
            synMyState();
        } else {
            // A null or empty input still yields a four-cell grid with the manager's default self
            // entity, so the helpers below always receive a non-empty list; synMyState is not
            // called on this path.
            tempList.add(videoManyPeopleManger.getMyDefaultEntity());
            for (int i = 0; i < 3; i++) {
                tempList.add(generateEmpty());
            }
        }

        // 设置媒体控制器的触摸忽略区域
        setMediaControllerIgnore(tempList);

        // 刷新视频模式 UI
        refreshVideoModeView(tempList, startSmallWindow);
    }

    @Override
    public void onSomeoneVideoStateChange(long uid, boolean state, boolean needSync, boolean isMyState) {
        // Edits the adapter's live list in place. For a remote user every entry with a matching
        // uid gets both camera flags set to the negation of state, and the last matching index is
        // refreshed; with no match updatePos stays -1. For the local user the list is untouched
        // and an event is posted only when state differs.
        List<VideoManyPeopleEntity> list = mAdapter.getData();

        int updatePos = -1;
        if (needSync && !isMyState) {
            for (int i = 0; i < list.size(); i++) {
                VideoManyPeopleEntity entity = list.get(i);
                if (entity != null && String.valueOf(uid).equals(entity.getUid())) {
                    entity.setOpenCamera(!state);
                    entity.setShowMeCamera(!state);
                    updatePos = i;
                }
            }
        } else if (needSync && isMyState) {
            VideoManyPeopleStateController stateController = getVideoManyPeopleStateController();
            // A missing controller counts as camera off, so state true then always posts the
            // UI-only event to the bottom camera control.
            if (state != (stateController != null && stateController.getMyCameraState())) {
                // 如果与 UI 当前状态不同，则需要执行联动
                NotifyControllerBottomVideoEvent videoEvent = new NotifyControllerBottomVideoEvent();
                videoEvent.setOpenCamera(state);
                videoEvent.setOnlyUpdateUI(true);
                EventBus.getDefault().post(videoEvent);
            }
        }
        mAdapter.setNewDataForVideo(list, isMyState, updatePos);
    }

    @Override
    public void onSomeoneVoiceStateChange(long uid, boolean state, boolean needSync, boolean isMyState) {
        // Same flow as the video callback, except the local user's comparison uses the manager's
        // own entity isShowMeVoice flag rather than the state controller.
        List<VideoManyPeopleEntity> list = mAdapter.getData();

        int updatePos = -1;
        if (needSync && !isMyState) {
            for (int i = 0; i < list.size(); i++) {
                VideoManyPeopleEntity entity = list.get(i);
                if (entity != null && String.valueOf(uid).equals(entity.getUid())) {
                    entity.setOpenVoice(!state);
                    entity.setShowMeVoice(!state);
                    updatePos = i;
                }
            }
        } else if (needSync && isMyState) {
            if (state != VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity().isShowMeVoice()) { // 与 UI 当前状态不同，则执行联动
                NotifyControllerBottomVoiceEvent voiceEvent = new NotifyControllerBottomVoiceEvent();
                voiceEvent.setOpenVoice(state);
                voiceEvent.setOnlyUpdateUI(true);
                EventBus.getDefault().post(voiceEvent);
            }
        }
        mAdapter.setNewDataForVoice(list, isMyState, updatePos);
    }

    @Override
    public void onSomeoneVoiceAnimChange(long uid, boolean openAnim) {
        // Unlike the two callbacks above, this one stops at the first matching uid and derives
        // isMyState itself by comparing with the manager's own uid.
        final boolean isMute = VideoManyPeopleManger.getInstance().getMuteState(mContext);
        final boolean isMyState = uid == VideoManyPeopleManger.getInstance().getMyUidForLong();
        List<VideoManyPeopleEntity> list = mAdapter.getData();

        int updatePos = -1;
        for (int i = 0; i < list.size(); i++) {
            VideoManyPeopleEntity entity = list.get(i);
            if (entity != null && String.valueOf(uid).equals(entity.getUid())) {
                // The wave animation is shown only when openAnim is true and the inherited
                // isCloseVoiceWaveAnimation check, given the mute state, does not suppress it.
                entity.setShowVoiceAnimation(openAnim && !isCloseVoiceWaveAnimation(uid, isMute));
                updatePos = i;
                break;
            }
        }

        mAdapter.setNewDataForVoice(list, isMyState, updatePos);
    }

    @Override
    public void onMyVideoStateChange(boolean state, List<VideoManyPeopleEntity> newList) {
        List<VideoManyPeopleEntity> list = mAdapter.getData();

        if (XesEmptyUtils.isEmpty(list)) {
            return;
        }
        // Only index 0 is checked, relying on onPeopleStateChange having placed the local user
        // there; when it matches, a freshly built self entity replaces it so the latest own state
        // is shown, and position 0 is refreshed either way.
        VideoManyPeopleEntity item = list.get(0);
        if (TextUtils.equals(item.getUid(), getMyUid())) {
            list.remove(item);
            list.add(0, getMySelfEntity());
        }
        mAdapter.setNewDataForVideo(list, true, 0);
    }

    @Override
    public void onMyVoiceStateChange(boolean state, List<VideoManyPeopleEntity> newList) {
        List<VideoManyPeopleEntity> list = mAdapter.getData();

        if (XesEmptyUtils.isEmpty(list)) {
            return;
        }
        // Same replacement of the first cell as onMyVideoStateChange, but refreshed through the
        // voice path with isMyState passed as false.
        VideoManyPeopleEntity item = list.get(0);
        if (TextUtils.equals(item.getUid(), getMyUid())) {
            list.remove(item);
            list.add(0, getMySelfEntity());
        }
        mAdapter.setNewDataForVoice(list, false, 0);
    }

    @Override
    public void onPeopleEnergyStateChange(List<EnergyEntity> energyList, boolean is2Mine) {
        List<VideoManyPeopleEntity> list = mAdapter.getData();

        // Refreshes energy display for each non-null cell, one adapter call per position.
        for (int i = 0; i < list.size(); i++) {
            VideoManyPeopleEntity item = list.get(i);
            if (item != null && mAdapter != null) {
                mAdapter.setNewDataForEnergy(list, i);
            }
        }
    }

    @Override
    public void onPrivateCallStateChange(List<Pair<String, String>> uidList, boolean isPrivate, boolean isMePrivate) {
        if (mAdapter != null) {
            mAdapter.onPrivateCallStateChange(uidList, isPrivate, isMePrivate);

            // The adapter is always told of the change; the extra end-of-call hook runs only when
            // a call ends and the adapter is the video-mode implementation.
            if (mAdapter instanceof VideoModeAdapter && !isPrivate) {
                // 私聊结束时通知适配器
                ((VideoModeAdapter) mAdapter).onPrivateCallEnd(isMePrivate);
            }
        }
    }

    private void setMediaControllerIgnore(List<VideoManyPeopleEntity> tempList) {
        // 根据宫格数确定忽略区域大小
        int width = 0, height = 0;

        // Ignore size depends on cell count: 250x180 dp for four cells, 170x120 dp for nine, and
        // zero for any other count, which gives an empty rectangle.
        if (tempList.size() == 4) {
            width = XesDensityUtils.dp2px(250);
            height = XesDensityUtils.dp2px(180);
        } else if (tempList.size() == 9) {
            width = XesDensityUtils.dp2px(170);
            height = XesDensityUtils.dp2px(120);
        }

        LiveMediaCtr mediaCtr = ProxUtil.getProxUtil().get(mContext, LiveMediaCtr.class);
        LiveVideoPoint livePoint = LiveVideoPoint.getInstance();
        // Element 0 is read unguarded; callers pass lists of at least four entries or check size
        // first.
        VideoManyPeopleEntity entity = tempList.get(0);
        final boolean isMe = TextUtils.equals(entity.getUid(), VideoManyPeopleManger.getMyUid());
        if (mediaCtr != null) {
            VideoManyPeopleStateController stateController = getVideoManyPeopleStateController();
            boolean isRead = stateController != null && stateController.getMyPermission();
            // The rectangle is anchored at the video area's x2, y2 point. The full size applies
            // when the first cell is the local user and the controller grants no permission (or is
            // missing); the blocked case uses a third, e.g. the 250 dp width in pixels divided by
            // 3, rounded down.
            if (isMe && !isRead) {
                // 自己在首位且无权限时，忽略整个宫格区域
                mediaCtr.setIgnoreTouchArea(2020,
                        new RectF(livePoint.x2, livePoint.y2, livePoint.x2 + width, livePoint.y2 + height));
            } else {
                // 被违规屏蔽时只忽略三分之一大小的区域，否则清除忽略区域
                mediaCtr.setIgnoreTouchArea(2020,
                        isIllegalBlocked ? new RectF(livePoint.x2, livePoint.y2, livePoint.x2 + width / 3,
                                livePoint.y2 + height / 3) : null);
            }
        }
    }

    private VideoManyPeopleStateController getVideoManyPeopleStateController() {
        return ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    /**
     * The second argument arrives as onPeopleStateChange's startSmallWindow flag and is only
     * forwarded to the adapter.
     */
    private void refreshVideoModeView(List<VideoManyPeopleEntity> tempList, boolean isMe) {
        VideoManyPeopleStateController videoManyPeopleStateController = getVideoManyPeopleStateController();
        // A missing controller reads as 0, which never equals 4 or 9, so the layout is rebuilt on
        // every call and the count is not saved.
        int videoModeGridCount = videoManyPeopleStateController != null ? videoManyPeopleStateController.getVideoModeGridCount() : 0;
        if (tempList.size() != videoModeGridCount) {
            if (tempList.size() == 4) { // 宫格样式切换
                showWithFourGridUI();
            } else if (tempList.size() == 9) {
                showWithNineGridUI();
            }
            // save grid count
            if (videoManyPeopleStateController != null) {
                // Saved for any size, though only 4 and 9 switch the layout.
                videoManyPeopleStateController.setVideoModeGridCount(tempList.size());
            }
        }

        // notify recycler view update
        mAdapter.setNewData(tempList, isMe);
    }

    /**
     * 四宫格视频模式的 UI切换
     */
    private void showWithFourGridUI() {
        int vGap = XesDensityUtils.dp2px(1);
        int hGap = XesDensityUtils.dp2px(2);
        // Removing only when exactly one decoration exists keeps a single spacing decoration
        // across four/nine switches; with two or more present, none is removed.
        if (mVideoModeRV.getItemDecorationCount() == 1) { // 清除之前的边距设置
            mVideoModeRV.removeItemDecorationAt(0);
        }
        // setting margin
        mVideoModeRV.addItemDecoration(new VideoModeItemDecoration(2, hGap, vGap));
        // setting grid RV
        mVideoModeRV.setLayoutManager(new VideoManyPeopleGridLayoutManager(mContext, 2));

        // Cells split the ppt width and the y2-to-y4 height evenly, e.g. a 1000 px width gives 500
        // px per cell; integer division drops remainders.
        int itemWidth = LiveVideoPoint.getInstance().pptWidth / 2;
        int itemHeight = (LiveVideoPoint.getInstance().y4 - LiveVideoPoint.getInstance().y2) / 2;

        if (mAdapter instanceof VideoModeAdapter) {
            ((VideoModeAdapter) mAdapter).setItemSize(itemWidth, itemHeight);
        }
    }

    /**
     * 九宫格视频模式的 UI切换
     */
    private void showWithNineGridUI() {
        int vGap = XesDensityUtils.dp2px(1);
        int hGap = XesDensityUtils.dp2px(2);
        if (mVideoModeRV.getItemDecorationCount() == 1) { // 清除之前的边距设置
            mVideoModeRV.removeItemDecorationAt(0);
        }
        // setting margin
        mVideoModeRV.addItemDecoration(new VideoModeItemDecoration(3, hGap, vGap));
        // setting grid RV
        mVideoModeRV.setLayoutManager(new VideoManyPeopleGridLayoutManager(mContext, 3));

        // Same as the four-cell case with three columns, e.g. a 1000 px width gives 333 px cells.
        int itemWidth = LiveVideoPoint.getInstance().pptWidth / 3;
        int itemHeight = (LiveVideoPoint.getInstance().y4 - LiveVideoPoint.getInstance().y2) / 3;

        if (mAdapter instanceof VideoModeAdapter) {
            ((VideoModeAdapter) mAdapter).setItemSize(itemWidth, itemHeight);
        }
    }

    private VideoManyPeopleEntity generateEmpty() {
        // Placeholder cell used for padding, built by the manager's default-state factory with an
        // empty uid.
        return VideoManyPeopleManger.getInstance().getOtherDefaultEntityState("");
    }
}
