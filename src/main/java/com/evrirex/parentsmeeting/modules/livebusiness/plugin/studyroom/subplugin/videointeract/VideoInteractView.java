/*
 * Draws the interact video area: the local student's own tile, a container of other linked
 * students, and a cover shown during private calls. Per-user events are routed by uid. The
 * student's own uid refreshes part of the own tile, and any other uid notifies the matching
 * container item with an integer payload, such as 1 for video, 2 for audio, 3 for energy or 0 for
 * a private call. Most handlers return early in video mode 2. Mode 1 shows the video tab and
 * starts rendering the student's own video. All handlers use the views found in initViews, so
 * initViews must run before them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videointeract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.IStudentViewContainer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.StudentViewVideoInteract;

import java.util.ArrayList;
import java.util.List;

public class VideoInteractView extends VideoListViewBase {

    private StudentViewVideoInteract studentViewMe;
    private IStudentViewContainer studentViewContainer;
    private View privateCallCover;

    /**
     * The LiveState reference is fetched once when the view is created, and the handlers reuse it
     * for video-mode and seat checks.
     */
    private final LiveState liveState = LiveStateManager.get().getLiveState();

    public VideoInteractView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_study_room_video_interact;
    }

    @Override
    public void initViews() {
        super.initViews();
        studentViewMe = (StudentViewVideoInteract) findViewById(R.id.video_interact_student_view);
        studentViewContainer = (IStudentViewContainer) findViewById(R.id.video_interact_student_view_container);
        privateCallCover = findViewById(R.id.video_interact_private_call_cover);

        studentViewMe.setZOrderMediaOverlay(true);
        // When the student lacks permissions, tapping the own tile requests them with codes 201
        // and 202. The callback methods are empty, so the result is not handled here.
        studentViewMe.setNoPermissionClickListener(v -> {
            XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {

                }
                @Override
                public void onDeny(String permission, int position) {
                }
                @Override
                public void onGuarantee(String permission, int position) {
                }
            }, 201, 202);
            SensorsDataAutoTrackHelper.trackViewOnClick(v); // 手动插桩
        });
        studentViewMe.bindData(LiveStateManager.get().getMySelf(), StudentStateManager.get().getMyState(), LiveStateManager.get().getLiveState());
        // The container starts empty until onLinkListChange supplies the linked students.
        studentViewContainer.notifyDataSetChange(new ArrayList<>());
    }

    public void showOrHideView(boolean isHide) {
        // Passing true hides the view with GONE, and passing false makes it VISIBLE.
        setVisibility(isHide ? GONE : VISIBLE);
    }

    public void startRenderSelf() {
        // The student's own video is rendered only when the mode is not 2 and the student has a
        // seat.
        if (liveState.getVideoMode() == 2 || !liveState.isHasSeat()) {
            return;
        }

        // The SurfaceView for the student's own uid comes from LiveStateManager and is attached to
        // the own tile.
        SurfaceView myView = LiveStateManager.get().obtainSurfaceView(Util.getMyUidLong());
        studentViewMe.setVideoView(myView);
    }

    @Override
    public void onMuteVideo(long uid, boolean mute) {
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateVideoUI();
        } else {
            // Payload 1 asks the matching container item to redraw its video state.
            studentViewContainer.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onSurfaceViewCreated(long uid, SurfaceView view) {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateVideoUI();
        } else {
            studentViewContainer.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onMuteAudio(long uid, boolean mute) {
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateAudioUI();
        } else {
            // Payload 2 asks the matching container item to redraw its audio state.
            studentViewContainer.notifyItemChange(uid, 2);
        }
    }

    @Override
    public void onRTCStateChange(long uid, int rtcState) {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateVideoUI();
        } else {
            studentViewContainer.notifyItemChange(uid, 1);
        }
    }

    @Override
    public void onMuteStateChange(boolean mute, boolean allMute) {
        // A mute change affects only the own tile's audio UI, whether or not it applies to
        // everyone.
        studentViewMe.invalidateAudioUI();
    }

    @Override
    public void onSpeaking(long uid, int volume) {
        if (uid == Util.getMyUidLong()) {
            studentViewMe.invalidateAudioUI();
        } else {
            studentViewContainer.notifyItemChange(uid, 2);
        }
    }


    public void onVideoModeStateChange(int videoMode) {
        // Mode 2 hides the video tab. Mode 1 shows it and tries to render the student's own video.
        // Any other mode does nothing.
        if (videoMode == 2) {
            MessageActionBridge.showVideoTab(VideoInteractView.class, false);
        } else if (videoMode == 1) {
            MessageActionBridge.showVideoTab(VideoInteractView.class, true);
            startRenderSelf();
        }
    }

    @Override
    public void onEnergyChange(long uid, String totalEnergy, boolean isShowAnim) {
        if (uid == Util.getMyUidLong()) {
            studentViewMe.updateEnergy(isShowAnim);
        } else {
            int payloadType;
            // A different uid for which Util.isMe reports true, with animation, gets payload 7.
            // Every other case gets payload 3. For example, another student's energy update with
            // animation gets payload 3.
            if (Util.isMe(uid) && isShowAnim) {
                payloadType = 7;
            } else {
                payloadType = 3;
            }
            studentViewContainer.notifyItemChange(uid, payloadType);
        }
    }

    @Override
    public void onstageStateChange(boolean isOnStage) {
        studentViewMe.invalidateVideoUI();
    }

    @Override
    public void onMicStateChange(boolean onMic) {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        studentViewMe.invalidateVideoUI();
        studentViewMe.invalidateOnMicState();
    }

    @Override
    public void onLinkListChange(List<StudentEntity> linkedList) {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        // The whole container list is replaced first, then the own tile is redrawn.
        studentViewContainer.notifyDataSetChange(linkedList);
        studentViewMe.invalidate();
    }

    @Override
    public void onPrivateCallChange(boolean start, List<Pair<String, String>> linked) {
        if (liveState.getVideoMode() == 2) {
            return;
        }

        LiveState state = LiveStateManager.get().getLiveState();
        // linkMe becomes true as soon as any pair's first value equals the student's uid string. A
        // null list leaves it false.
        boolean linkMe = false;
        if (linked != null) {
            for (Pair<String, String> pair : linked) {
                if (TextUtils.equals(pair.first, Util.getMyUid())) {
                    linkMe = true;
                    break;
                }
            }
        }

        if (start) {
            if (linkMe) {
                studentViewMe.invalidatePrivateCallUI();
                studentViewMe.invalidateAudioUI();
                // During a private call the cover is shown only under the new private-call
                // strategy. The tile refreshes happen either way.
                if (state.isNewPrivateCallStrategy()) {
                    privateCallCover.setVisibility(VISIBLE);
                }
            } else {
                // 视频区切换私聊渲染逻辑：
                if (!XesEmptyUtils.isEmpty(linked)) {
                    Pair<String, String> pair = linked.get(0);
                    studentViewContainer.notifyItemChange(Util.safeParseLong(pair.first), 0);
                }
            }
        } else {
            // The cover is hidden whenever a call ends, whether or not it was shown.
            privateCallCover.setVisibility(GONE);
            if (linkMe) {
                studentViewMe.invalidatePrivateCallUI();
                studentViewMe.invalidateAudioUI();
            } else {
                if (!XesEmptyUtils.isEmpty(linked)) {
                    Pair<String, String> pair = linked.get(0);
                    studentViewContainer.notifyItemChange(Util.safeParseLong(pair.first), 0);
                }
            }
        }
    }

    @Override
    public void permissionStateChange(boolean hasCamera, boolean hasMic) {
        if (liveState.getVideoMode() == 2) {
            return;
        }
        studentViewMe.invalidateVideoUI();
    }

    @Override
    public void onGetMyMedal(int medalLevel) {
        studentViewMe.invalidateMedal();
    }

    @Override
    public void onUpdateStudyDuration() {
        studentViewMe.updateStudyDuration();
        // Payload 6 refreshes the study duration on every container item.
        studentViewContainer.notifyAllItemChange(6);
    }

    @Override
    public void refreshMySelf() {
        super.refreshMySelf();
        studentViewMe.invalidate();
    }

    @Override
    public void onShowLottie(long uid, int lottieType, boolean isFullGesture) {
        // Here the student's own tile is chosen with Util.isMe, not by comparing with the
        // student's own uid.
        if (Util.isMe(uid)) {
            studentViewMe.showLottie(lottieType, isFullGesture);
        } else {
            // Lottie types map to payloads: 5 gives 8, 3 gives 9 (full gesture) or 11, and 4 gives
            // 10 or 12. Any other type sends 0. For example, type 4 without a full gesture sends
            // 12.
            int payloadType = 0;
            if (lottieType == 5) {
                payloadType = 8;
            } else if (lottieType == 3) {
                payloadType = isFullGesture ? 9 : 11;
            } else if (lottieType == 4) {
                payloadType = isFullGesture ? 10 : 12;
            }
            studentViewContainer.notifyItemChange(uid, payloadType);
        }
    }
}
