/*
 * Hosts the interact video view in the "chat_message" region of the study room and relays
 * live-state, teacher and take-seat events to it. Events that touch the view are posted to the
 * Android main thread first. Several triggers send a hand-up message to the teacher when the live
 * state grants permission: IRC message type "6", the teacher nickname being set, and a permission
 * change. The constructor registers this object with LiveStateManager, TeacherStateManager and the
 * "chat_message" event bus, and onDestroy removes those three registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videointeract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.ITakeSeatListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListSubPluginBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONObject;

public class VideoInteractSubPlugin extends VideoListSubPluginBase implements TeacherStateListener, ITakeSeatListener {

    public VideoInteractSubPlugin(StudyRoomDriver driver) {
        super(driver);
        LiveStateManager.get().registerTakeSeatListener(this);

        // The view is placed in the "chat_message" region under the key "video_interact", so it
        // shares that region with the chat.
        liveRoomProvider.addView(driver, mPager, "video_interact", new LiveViewRegion("chat_message"));
        PluginEventBus.register(driver, "chat_message", this);
        TeacherStateManager.get().registerTeacherStateListener(this);

        mDriver.registerRtcEventListener(new RtcEventListenerAdapter() {
            @Override
            public void localUserJoindWithUid(long uid) {
                super.localUserJoindWithUid(uid);
                // The RTC callback may arrive off the UI thread, so rendering is posted to the
                // main thread. The instanceof check also skips the call when mPager is null.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (mPager instanceof VideoInteractView) {
                        ((VideoInteractView) mPager).startRenderSelf();
                    }
                });
            }
        });
    }

    @Override
    protected VideoListViewBase createView() {
        return new VideoInteractView(liveRoomProvider.getWeakRefContext().get());
    }


    @Override
    public String[] registerIRCType() {
        // Only IRC type "6" is subscribed, and onMessage acts only on that type.
        return new String[]{"6"};
    }

    @Override
    public void onMessage(String type, JSONObject json) {
        super.onMessage(type, json);
        if (TextUtils.equals(type, "6")) {
            sendHandUpMsgIfGrantPermission();
        }
    }

    @Override
    public boolean responseCallback() {
        // Take-seat callbacks are handled only in video mode 1. onTakeSeat checks this before
        // refreshing the view.
        return LiveStateManager.get().getLiveState().getVideoMode() == 1;
    }

    @Override
    public void onChanged(PluginEventData data) {
        super.onChanged(data);
        String operation = data.getOperation();
        if (TextUtils.equals(operation, "chat_notice_show_video")) {
            int type = data.getInt("chat_notice_show_video");
            // showOrHideView takes an isHide flag, so type 0 passes false and shows the view,
            // while type 1 hides it. Any other value leaves the view unchanged.
            if (type == 0) {
                ((VideoInteractView) mPager).showOrHideView(false);
            } else if (type == 1) {
                ((VideoInteractView) mPager).showOrHideView(true);
            }
        } else if (TextUtils.equals(operation, "study_room_init_rtc")) {
            // Once RTC is initialised, the current linked list from LiveState is pushed to the
            // view so it matches the existing links.
            onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
        }
    }

    @Override
    public void onMuteStateChange(boolean mute, boolean all) {
        super.onMuteStateChange(mute, all);
        Context context = getContext();
        if (context == null) {
            return;
        }
        // A mute-all change shows the room-wide text. Otherwise the single-mic open or close text
        // is shown.
        if (all) {
            Util.showBigToast(context.getResources().getString(mute ? R.string.video_many_people_mute_all_open : R.string.video_many_people_mute_all_close));
        } else {
            Util.showBigToast(context.getResources().getString(mute ? R.string.video_many_people_single_open_mic : R.string.video_many_people_single_close_mic));
        }
    }

    @Override
    public void onVideoModeChange(int oldMode, int newMode) {
        super.onVideoModeChange(oldMode, newMode);
        // The view is updated on the main thread. The instanceof check guards against a null or
        // different pager.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager instanceof VideoInteractView) {
                ((VideoInteractView) mPager).onVideoModeStateChange(newMode);
            }
        });
    }

    @Override
    public void onPrivateCallChange(boolean start, List<Pair<String, String>> linked, Pair<String, String> privateLink) {
        super.onPrivateCallChange(start, linked, privateLink);
        // The linked list is read from LiveState, not taken from the callback arguments.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
            }
        });
    }

    @Override
    public void permissionStateChange(boolean camera, boolean mic) {
        // The hand-up check runs before the base class handles the new permissions.
        sendHandUpMsgIfGrantPermission();
        super.permissionStateChange(camera, mic);
    }

    @Override
    public void onMicStateChange(boolean onMicMe) {
        Context context = getContext();
        if (context == null) {
            // With no context the method returns here, so the base onMicStateChange is skipped as
            // well as the toast.
            return;
        }
        Util.showBigToast(context.getResources().getString(onMicMe ? R.string.video_many_people_on_mic : R.string.video_many_people_off_mic));
        super.onMicStateChange(onMicMe);
    }

    @Override
    public void onTotalEnergyChange(long uid, String totalEnergy, boolean isShowAnim) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onEnergyChange(uid, totalEnergy, isShowAnim);
            }
        });
    }

    @Override
    public void onPushStreamChange(boolean pushStream) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These calls undo the registrations made in the constructor, so the managers and event
        // bus stop calling a destroyed plugin.
        LiveStateManager.get().unregisterTakeSeatListener(this);
        TeacherStateManager.get().unregisterTeacherStateListener(this);
        PluginEventBus.unregister("chat_message", this);
    }

    private void sendHandUpMsgIfGrantPermission() {
        LiveState state = LiveStateManager.get().getLiveState();
        // Nothing is sent unless the live state grants permission. This check covers all three
        // triggers.
        if (!state.hasPermission()) {
            return;
        }
        // The hand-up payload is built from the current network state of the room context and sent
        // as a peer message.
        JSONObject ircData = SendMsgToTeacher.sendHandUpServer(NetWorkHelper.getNetWorkState(liveRoomProvider.getWeakRefContext().get()));
        sendPeerMessage("发送举手消息给教师端：", ircData);
    }

    @Override
    public void onTeacherNickNameInit(String teacherNickName) {
        sendHandUpMsgIfGrantPermission();
    }

    @Override
    public void onTakeSeat() {
        // The student's own tile is refreshed only in video mode 1.
        if (!responseCallback()) {
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.refreshMySelf();
            }
        });

    }

    @Override
    public void onShowLottie(long uid, int lottieType, boolean isFullGesture) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // The condition is checked on the main thread when the task runs, so the video mode is
            // read at that time. Animations are shown only in mode 1 and only for users who are
            // not on stage.
            if (mPager != null && LiveStateManager.get().getLiveState().getVideoMode() == 1 && !Util.isOnStage(uid)) {
                mPager.onShowLottie(uid, lottieType, isFullGesture);
            }
        });
    }
}
