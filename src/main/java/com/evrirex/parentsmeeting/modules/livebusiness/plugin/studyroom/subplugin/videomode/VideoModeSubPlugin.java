/*
 * Drives the study-room video-mode grid. It creates a VideoModeView, registers for take-seat
 * callbacks when constructed and unregisters in onDestroy. Most live-state events reach the view
 * only while responseCallback reports video mode 2 and no private call of mine. Mode switches,
 * energy, take-seat and lottie events are posted to the Android main thread before they touch
 * mPager or the view tree. Switching to mode 1 removes the pager from the room, and switching to
 * mode 2 re-attaches it under the "ppt" region.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videomode;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.ITakeSeatListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListSubPluginBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.lightremind.RemindDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Description:视频模式（videoMode == 2）
 */
public class VideoModeSubPlugin extends VideoListSubPluginBase implements ITakeSeatListener {

    /**
     * Registration is undone only in onDestroy, so each instance keeps receiving onTakeSeat until
     * it is destroyed.
     */
    public VideoModeSubPlugin(StudyRoomDriver driver) {
        super(driver);
        LiveStateManager.get().registerTakeSeatListener(this);
    }

    @Override
    protected VideoListViewBase createView() {
        return new VideoModeView(getContext());
    }

    /**
     * This is the gate used by most overrides below. For example, mode 2 during my own private
     * call yields false, so link-list and media updates are dropped.
     */
    @Override
    public boolean responseCallback() {
        LiveState liveState = LiveStateManager.get().getLiveState();
        return liveState.getVideoMode() == 2 && !liveState.isMeInPrivateCall();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveStateManager.get().unregisterTakeSeatListener(this);
    }

    /**
     * Modes other than 1 and 2 only reach the superclass. The oldMode != newMode check only
     * suppresses the reminder dialog, and it is skipped in paid study rooms. The view removal or
     * attachment still runs when the same mode is announced again.
     */
    @Override
    public void onVideoModeChange(int oldMode, final int newMode) {
        super.onVideoModeChange(oldMode, newMode);

        if (newMode == 1) {// 切换课件模式
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                Context capturedContext = getContext();

                if (!LiveStateManager.get().getLiveState().isPaidStudyRoom()
                        && capturedContext != null
                        && oldMode != newMode) {
                    RemindDialog remindDialog = new RemindDialog(capturedContext, mDriver,
                            R.drawable.livebusiness_img_remind_dlg_boy,
                            capturedContext.getString(R.string.video_many_people_switch_mode_title),
                            capturedContext.getString(R.string.video_many_people_switch_course_mode_msg),
                            null, null);
                    remindDialog.showDialogAutoDismiss(2000L, null);
                }

                // This runs whether or not the dialog was shown, so a repeated mode-1 notice still
                // takes the pager out of the room.
                liveRoomProvider.removeView(mPager);
            });
        } else if (newMode == 2) {// 切换为视频模式
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                Context capturedContext = getContext();

                if (!LiveStateManager.get().getLiveState().isPaidStudyRoom()
                        && capturedContext != null
                        && oldMode != newMode) {
                    RemindDialog remindDialog = new RemindDialog(capturedContext, mDriver,
                            R.drawable.livebusiness_img_remind_dlg_girl,
                            capturedContext.getString(R.string.video_many_people_switch_mode_title),
                            capturedContext.getString(R.string.video_many_people_switch_video_mode_msg),
                            null, null);
                    remindDialog.showDialogAutoDismiss(2000L,
                            null);
                }
                // Without a pager there is nothing to attach, but the reminder above has already
                // been shown.
                if (mPager == null) {
                    return;
                }
                // An Android View can have only one parent, so the pager is detached from wherever
                // it sits before it is re-added with the "video_mode" key.
                ViewGroup viewGroup = (ViewGroup) mPager.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(mPager);
                }
                liveRoomProvider.addView(mDriver, mPager, "video_mode", new LiveViewRegion("ppt"));
            });
        }
    }

    /**
     * This is not gated by responseCallback, so the pager receives energy changes in any mode and
     * during private calls.
     */
    @Override
    public void onTotalEnergyChange(long uid, String number, boolean isShowTongratulate) {
        super.onTotalEnergyChange(uid, number, isShowTongratulate);

        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onEnergyChange(uid, number, isShowTongratulate);
            }
        });
    }

    /**
     * When the mode is 2, a refresh operation pushes the current linked list straight to mPager
     * and bypasses responseCallback, so it still applies during my private call. The init_rtc
     * operation goes through onLinkListChange, which applies the gate.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);

        // 如果视频模式下，收到重复刷新消息，直接刷新视频模式
        String operation = pluginEventData.getOperation();

        int videoModeDatas;
        if (LiveStateManager.get().getLiveState().getVideoMode() == 2) {
            videoModeDatas = 1;
        } else {
            videoModeDatas = 0;
        }

        if (videoModeDatas != 0 && TextUtils.equals(operation,
                "study_room_notify_video_mode_refresh")) {
            if (mPager != null) {
                mPager.onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
            }
        } else if (videoModeDatas != 0 && TextUtils.equals(operation, "study_room_init_rtc")) {
            // 视频模式下添加学生窗口
            onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
        }
    }


    /**
     * This and the media overrides below delegate to the base class only when responseCallback is
     * true. Otherwise the event is dropped silently.
     */
    @Override
    public void onLinkListChange(List<StudentEntity> linkList) {
        if (responseCallback()) super.onLinkListChange(linkList);

    }

    @Override
    public void onMicStateChange(boolean enable) {
        if (responseCallback()) super.onMicStateChange(enable);

    }

    @Override
    public void onMuteVideo(long uid, boolean mute) {
        if (responseCallback()) super.onMuteVideo(uid, mute);

    }

    @Override
    public void onMuteAudio(long uid, boolean mute) {
        if (responseCallback()) super.onMuteAudio(uid, mute);

    }

    @Override
    public void onRTCStateChange(long uid, int state) {
        if (responseCallback()) super.onRTCStateChange(uid, state);

    }

    @Override
    public void onUserVolumeChange(long uid, int volume) {
        if (responseCallback()) super.onUserVolumeChange(uid, volume);

    }

    @Override
    public void onMuteStateChange(boolean mute, boolean sync) {
        if (responseCallback()) super.onMuteStateChange(mute, sync);

    }

    @Override
    public void onTakeSeat() {
        // 非视频模式或私聊中，不需要刷新视图
        if (!responseCallback()) {
            return;
        }
        // The refresh touches views, so it is posted to the main thread. mPager is rechecked there
        // because it can be null.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mPager != null) {
                    mPager.refreshMySelf();
                }
            }
        });
    }


    // 不经过responseCallback，只在视频模式下显示
    @Override
    public void onShowLottie(long uid, int engineFaceScoreLevel, boolean isEngineGesture) {
        // The mode is read when the post runs, not when the call arrives, so switching away from
        // mode 2 in between drops the lottie.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mPager != null && LiveStateManager.get().getLiveState().getVideoMode() == 2) {
                    mPager.onShowLottie(uid, engineFaceScoreLevel, isEngineGesture);
                }
            }
        });
    }
}
