/*
 * Carries out the eye-distance feature's UI and audio actions inside a live room. Each show method
 * inflates a layout, wraps it in a full-size EmptyRelePlugView and adds it to the room provider
 * under a named region. The matching hide method removes the container saved in a field by the
 * latest show call. The audio methods pick a file from a per-lesson, per-student directory, mute
 * the player volume and restore it seven seconds later through a main-handler runnable.
 * showWarnTrips and showInteracting only restyle views that showRemindTips created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.bll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.utils.FileUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.List;

public class FaceLandMarkBll implements FaceLandMarkAction {

    public static final String LIVE_BUSINESS_AI_ENCOURAGE = "protecteye";

    public static String mEventType = LIVE_BUSINESS_AI_ENCOURAGE;
    public static final String ID = "interactId";
    public static final String TAG = "FaceLandMarkBll";
    /**
     * Each inflated view is kept with its container so the hide methods can detach both.
     */
    private View permissionTrips, resultView, eyeTrips, teacherHeaderView;
    private EmptyRelePlugView emptyRelePlugView, resultRelePlugView, tripsPermissonPlugView, tripsRelePlugView, teacherHeaderPlugView;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver baseLivePluginDriver;
    /**
     * These views exist only after showRemindTips; until then they are null.
     */
    private ImageView iv_eye_protect_loudspeaker;
    private TextView tv_eye_protect_loudspeaker;
    private Context mContext;
    /**
     * This is the latest scheduled volume restore, and only that one is allowed to act.
     */
    private Runnable runnable;

    public FaceLandMarkBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver) {
        this.mLiveRoomProvider = liveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        // The context is read once from the provider's weak reference and reused for every later
        // inflate and for the audio player.
        mContext = mLiveRoomProvider.getWeakRefContext().get();
    }

    @Override
    public void showResult(Boolean isSuccess) {
        resultView = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_protect_eye_result, null);
        ImageView mImgResult = resultView.findViewById(R.id.mImgResult);
        TextView tvResult1 = resultView.findViewById(R.id.tv_eye_proctect_result1);
        TextView tvResult2 = resultView.findViewById(R.id.tv_eye_proctect_result2);
        // isSuccess is unboxed here, so a null argument throws.
        if (isSuccess) {
            mImgResult.setBackgroundResource(R.drawable.eye_protect_result_success);
            tvResult1.setText("继续保持护眼距离哦！");
            tvResult2.setVisibility(View.GONE);
        } else {
            mImgResult.setBackgroundResource(R.drawable.eye_protect_result_error);
            tvResult1.setText("宝贝要注意保护好自己的");
            tvResult2.setText("眼睛哦！");
            tvResult2.setVisibility(View.VISIBLE);
        }
        resultRelePlugView = new EmptyRelePlugView(mLiveRoomProvider.getWeakRefContext().get());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        resultRelePlugView.addView(resultView, layoutParams);
        // The "all" region places the result over the whole live area, unlike the tips ("ppt") and
        // teacher ("teacher_header") views.
        mLiveRoomProvider.addView(baseLivePluginDriver, resultRelePlugView, "face_land_mark_result", new LiveViewRegion("all"));
    }

    @Override
    public void hideResult() {
        // This does nothing if showResult was never called. Otherwise it removes only the view
        // from the most recent showResult call.
        if (resultRelePlugView != null && resultView != null) {
            resultRelePlugView.removeView(resultView);
            mLiveRoomProvider.removeView(resultRelePlugView);
        }
    }

    @Override
    public void playEncourageAudio() {
        // The directory comes from playDir. An empty listing plays nothing and leaves the volume
        // untouched.
        List<String> audios = FileUtils.getFiles(DownloadFiler.getEncourageEyeDir(playDir()));
        if (audios.size() > 0) {
            muteVoice();
            // The last entry of the listing is played.
            playNextAcc(audios.get(audios.size() - 1));
        }
    }

    @Override
    public void playPraiseAudio() {
        // This follows the same flow as playEncourageAudio but reads the praise directory.
        List<String> audios = FileUtils.getFiles(DownloadFiler.getPraiseEyeDir(playDir()));
        if (audios.size() > 0) {
            muteVoice();
            playNextAcc(audios.get(audios.size() - 1));
        }
    }

    @Override
    public void showRemindTips() {
        // The tip layout goes into the "ppt" region. Its loudspeaker icon and text are kept in
        // fields so the later state methods can restyle them.
        eyeTrips = LayoutInflater.from(mContext).inflate(R.layout.livebusiness_protect_eye_trips, null);
        iv_eye_protect_loudspeaker = eyeTrips.findViewById(R.id.iv_eye_protect_loudspeaker);
        tv_eye_protect_loudspeaker = eyeTrips.findViewById(R.id.tv_eye_protect_loudspeaker);
        tripsRelePlugView = new EmptyRelePlugView(mLiveRoomProvider.getWeakRefContext().get());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tripsRelePlugView.addView(eyeTrips, layoutParams);
        mLiveRoomProvider.addView(baseLivePluginDriver, tripsRelePlugView, "face_land_mark_trips", new LiveViewRegion("ppt"));
    }

    @Override
    public void showWarnTrips() {
        // The null checks make this a no-op if showRemindTips has not run yet.
        if (iv_eye_protect_loudspeaker != null) {
            iv_eye_protect_loudspeaker.setBackgroundResource(R.drawable.eye_protect_loudspeaker);
        }
        if (tv_eye_protect_loudspeaker != null) {
            tv_eye_protect_loudspeaker.setText(" 宝贝眼睛不要距离屏幕过近哦～   ");
        }
    }

    @Override
    public void showInteracting() {
        if (iv_eye_protect_loudspeaker != null) {
            iv_eye_protect_loudspeaker.setBackgroundResource(R.drawable.live_protect_eye_interacting_trips);
        }
        if (tv_eye_protect_loudspeaker != null) {
            tv_eye_protect_loudspeaker.setText("护眼检测中   ");
        }
    }

    @Override
    public void showTeacherView() {
        // The coach teacher layout goes into the "teacher_header" region.
        teacherHeaderView = LayoutInflater.from(mContext).inflate(R.layout.layout_protect_eye_coach_teacher, null);
        teacherHeaderPlugView = new EmptyRelePlugView(mLiveRoomProvider.getWeakRefContext().get());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        teacherHeaderPlugView.addView(teacherHeaderView, layoutParams);
        mLiveRoomProvider.addView(baseLivePluginDriver, teacherHeaderPlugView, "face_land_mark_teacher", new LiveViewRegion("teacher_header"));
    }

    @Override
    public void hideTrips() {
        // This does nothing until showRemindTips has created the tips container.
        if (tripsRelePlugView != null && eyeTrips != null) {
            tripsRelePlugView.removeView(eyeTrips);
            mLiveRoomProvider.removeView(tripsRelePlugView);
        }
    }

    @Override
    public void hideTeacherView() {
        if (teacherHeaderPlugView != null && teacherHeaderView != null) {
            teacherHeaderPlugView.removeView(teacherHeaderView);
            mLiveRoomProvider.removeView(teacherHeaderPlugView);
        }
    }

    @Override
    public void serviceAutoDisableLiveMessage(boolean isShow) {
        // true is sent as 1 and false as 0.
        MessageActionBridge.questionShow(QuestionAnswerBasePager.class, isShow ? 1 : 0);
    }

    /**
     * The plan id and student id are joined as strings with no separator, for example "123" and
     * "456" give "123456".
     */
    public String playDir() {
        return mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId();
    }

    /**
     * Muting always happens before playback starts. The restore is timed and not linked to
     * playback completion.
     */
    private void muteVoice() {
        openVolume(false);
        // A new runnable replaces the earlier one; an earlier restore that is no longer current does nothing.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (runnable == this) {
                    openVolume(true);
                }
            }
        };
        // For example, with plays at 0 s and 5 s, the first restore fires at 7 s but finds
        // runnable replaced and skips, so the volume returns at 12 s.
        AppMainHandler.postDelayed(runnable, 7 * 1000);
    }

    /**
     * Volume 100 restores the player and 0 silences it. Both calls target
     * VoiceAnswerQuestionPager.
     */
    private void openVolume(boolean open) {
        if (open) {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100.0F);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0.0F);
        }
    }

    /**
     * Playback goes through the shared AudioPlayerManager. The callbacks add nothing beyond the
     * superclass behaviour.
     */
    private void playNextAcc(final String stuAacFilePath) {
        AudioPlayerManager.get(mContext).start(stuAacFilePath, new PlayerCallback() {
            @Override
            public void onError(String error, Object dataSource, AudioPlayerManager manager) {
                super.onError(error, dataSource, manager);
            }

            @Override
            public void onGetMaxDuration(int max) {
                super.onGetMaxDuration(max);
            }

            // Completion triggers no volume change; only the timer from muteVoice restores the
            // volume.
            @Override
            public void onCompletion(Object dataSource, AudioPlayerManager manager) {
            }
        });
    }
}
