/*
 * Builds a two-panel video overlay in code and drives everything shown on it: name and gold
 * labels, voice-wave bars, a voice test scored by peak volume, Ready Go and platform animations,
 * and a recorded teammate video. Public methods may be called from any thread. They store state in
 * fields at once and send view work through runOnUi. A voice test runs from startVoiceTest to
 * stopVoiceTest, and updateVolume tracks the peak in between. The closed flag, set by closePager
 * and onDestroy, makes most queued view work return early. Seeks requested before the video player
 * is prepared wait in pendingSeekSeconds.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager.RTCPagerListener;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.RtcPagerStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 小组课的视频窗：左侧是本人，右侧是队友（真实队友或虚拟视频里的机器人）。
 * 显示双方昵称与金币、语音波形、语音测评文本，支持上台/下台动画、Ready Go 动画，
 * 以及播放虚拟视频（队友的录好视频，按课程时间对齐）。
 * 音频的开关只改本地状态并通知监听者；虚拟视频的队友声音随 {@link #muteTeamAudioByBusiness(boolean)} 静音。
 */
public class RTCVideoPager extends LiveBasePager {
    /** 上台的方式：仅本人 */
    public static final int PLATFORM_SELF = 16;
    /** 上台的方式：仅队友 */
    public static final int PLATFORM_TEAM = 17;
    /** 上台的方式：两人同时 */
    public static final int PLATFORM_BOTH = 18;

    private final boolean isPlayBack;
    /**
     * When true, refreshTexts keeps the team panel visible even without a real teammate, because
     * falseVideoView lives inside that panel.
     */
    private final boolean isFalseVideo;
    /**
     * Used only by checkPermissons, which checks and requests permissions against this Activity
     * rather than mContext.
     */
    private final Activity activity;

    private FrameLayout rootLayout;
    private LinearLayout contentLayout;
    private FrameLayout selfPanel;
    private FrameLayout teamPanel;
    private TextView tvSelfName;
    private TextView tvTeamName;
    private TextView tvSelfGold;
    private TextView tvTeamGold;
    private ProgressBar pbSelfWave;
    private ProgressBar pbTeamWave;
    private TextView tvVoiceTest;
    private TextView tvReadyGo;
    private TextView tvGoldFly;
    /**
     * Shown in the team panel only while a recorded video plays; startFalseVideo makes it visible
     * and stopFalseVideo hides it again.
     */
    private VideoView falseVideoView;
    /**
     * Set only in onPrepared and cleared by stopFalseVideo. While it is null, seeks are parked in
     * pendingSeekSeconds and the team volume is applied once preparation finishes.
     */
    private MediaPlayer falseVideoPlayer;

    private RTCPagerListener rtcPagerListener;
    private RtcPagerStateListener rtcPagerStateListener;
    private OnMicrophoneStatusChanedListener onMicrophoneStatusChanedListener;
    private OnVoiceTestEndListener onVoiceTestEndListener;

    /**
     * Stored by setupParams; of these, only userName and teamName reach the screen, through
     * refreshTexts.
     */
    private String token;
    private String userId;
    private String userName;
    private String userLogo;
    private String teamId;
    private String teamName;
    private String teamLogo;
    private boolean haveTeamUser;

    /**
     * Changed on the calling thread and drawn later on the main thread by refreshTexts, so the
     * getters can run ahead of the labels.
     */
    private int userGoldNum;
    private int teamGoldNum;
    private boolean spread;
    /**
     * Starts true. While false, updateVolume treats every report as 0, so the wave bar stays flat
     * and a running test cannot raise its peak.
     */
    private boolean receiveVoice = true;
    private boolean selfAudioMuted;
    private boolean teamAudioMuted;
    private boolean userVoiceWave;
    private boolean teamVoiceWave;
    private boolean willStartShow;
    /**
     * Flipped as soon as a move is requested, before its animation runs, so isOnPlatform answers
     * for the requested position.
     */
    private boolean onPlatform;
    /**
     * voiceTesting controls peak tracking in updateVolume and makes stopVoiceTest report at most
     * once per test; voiceTestStart is in wall-clock milliseconds.
     */
    private boolean voiceTesting;
    private long voiceTestStart;
    private int maxVoiceVolume;
    /**
     * Once true it is never reset. Ready Go, upward platform moves, gold flights, spread changes
     * and video start or resume are then skipped.
     */
    private boolean closed;
    /**
     * -1 means no seek is waiting. A value of 0 or more is a position in seconds that onPrepared
     * applies and then resets to -1.
     */
    private int pendingSeekSeconds = -1;
    private boolean useNewRecognizer;
    /** 课程进度（秒，开课前为负） */
    private int courseProgress;

    /**
     * Builds the whole view tree eagerly, so the pager can be used as soon as it is constructed.
     */
    public RTCVideoPager(Context context, boolean isPlayBack, boolean isFalseVideo, Activity activity) {
        super(context);
        this.isPlayBack = isPlayBack;
        this.isFalseVideo = isFalseVideo;
        this.activity = activity;
        mView = initView();
    }

    @Override
    public View initView() {
        // Returns the cached root on later calls, so the view tree and its listeners are built
        // only once.
        if (rootLayout != null) {
            return rootLayout;
        }
        rootLayout = new FrameLayout(mContext);
        contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        selfPanel = new FrameLayout(mContext);
        teamPanel = new FrameLayout(mContext);
        // Each panel is 120 by 90 dp with 4 dp on either side; at density 2.0, for example, that
        // is 240 by 180 px.
        int w = dp(120);
        int h = dp(90);
        LinearLayout.LayoutParams panelLp = new LinearLayout.LayoutParams(w, h);
        panelLp.leftMargin = dp(4);
        panelLp.rightMargin = dp(4);
        contentLayout.addView(selfPanel, panelLp);
        // A copy of panelLp, so the two panels do not share one LayoutParams object.
        contentLayout.addView(teamPanel, new LinearLayout.LayoutParams(panelLp));
        selfPanel.setBackgroundColor(Color.parseColor("#CC1E2A3A"));
        teamPanel.setBackgroundColor(Color.parseColor("#CC1E2A3A"));

        // Added first, so the labels and wave bar added to the team panel afterwards are drawn
        // over the video.
        falseVideoView = new VideoView(mContext);
        falseVideoView.setVisibility(View.GONE);
        teamPanel.addView(falseVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tvSelfName = label(12, Gravity.BOTTOM | Gravity.START);
        tvTeamName = label(12, Gravity.BOTTOM | Gravity.START);
        tvSelfGold = label(12, Gravity.TOP | Gravity.END);
        tvTeamGold = label(12, Gravity.TOP | Gravity.END);
        selfPanel.addView(tvSelfName, wrap(Gravity.BOTTOM | Gravity.START));
        selfPanel.addView(tvSelfGold, wrap(Gravity.TOP | Gravity.END));
        teamPanel.addView(tvTeamName, wrap(Gravity.BOTTOM | Gravity.START));
        teamPanel.addView(tvTeamGold, wrap(Gravity.TOP | Gravity.END));

        pbSelfWave = wave();
        pbTeamWave = wave();
        selfPanel.addView(pbSelfWave, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3), Gravity.BOTTOM));
        teamPanel.addView(pbTeamWave, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3), Gravity.BOTTOM));

        // The panel row sits in the top-end corner of the root, while the overlay labels added
        // below are placed over the whole root.
        rootLayout.addView(contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        tvVoiceTest = label(14, Gravity.CENTER);
        tvVoiceTest.setVisibility(View.GONE);
        rootLayout.addView(tvVoiceTest, wrap(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

        tvReadyGo = label(40, Gravity.CENTER);
        tvReadyGo.setTypeface(Typeface.DEFAULT_BOLD);
        tvReadyGo.setVisibility(View.GONE);
        rootLayout.addView(tvReadyGo, wrap(Gravity.CENTER));

        tvGoldFly = label(16, Gravity.CENTER);
        tvGoldFly.setTextColor(Color.parseColor("#FFFFC107"));
        tvGoldFly.setVisibility(View.GONE);
        rootLayout.addView(tvGoldFly, wrap(Gravity.TOP | Gravity.START));

        // The fields are still unset here, so this shows empty names and 0 gold until setupParams
        // runs.
        refreshTexts();
        return rootLayout;
    }

    private TextView label(int sp, int gravity) {
        TextView tv = new TextView(mContext);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(gravity);
        tv.setPadding(dp(4), dp(2), dp(4), dp(2));
        return tv;
    }

    private ProgressBar wave() {
        // Progress runs from 0 to 100, matching the clamped volume from updateVolume; the bar
        // stays hidden until a wave is started.
        ProgressBar pb = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        pb.setMax(100);
        pb.setProgress(0);
        pb.setVisibility(View.INVISIBLE);
        return pb;
    }

    private FrameLayout.LayoutParams wrap(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /**
     * The cast truncates: 3 dp at density 1.5 is 4.5 px and becomes 4.
     */
    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                mContext.getResources().getDisplayMetrics());
    }

    private void refreshTexts() {
        // Returns quietly if the views do not exist yet.
        if (tvSelfName == null) {
            return;
        }
        tvSelfName.setText(userName == null ? "" : userName);
        tvTeamName.setText(teamName == null ? "" : teamName);
        tvSelfGold.setText(String.valueOf(userGoldNum));
        tvTeamGold.setText(String.valueOf(teamGoldNum));
        // The team panel is hidden only when there is neither a real teammate nor a recorded
        // video.
        teamPanel.setVisibility(haveTeamUser || isFalseVideo ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------------------------------------ set up

    /** 本人与队伍信息，重复调用只刷新显示 */
    public void setupParams(String token, String userId, String userName, String userLogo, String teamId,
                            String teamName, String teamLogo, boolean haveTeamUser) {
        // Fields are written on the calling thread; only the label refresh goes to the main
        // thread.
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.userLogo = userLogo;
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamLogo = teamLogo;
        this.haveTeamUser = haveTeamUser;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                refreshTexts();
            }
        });
    }

    public void setRtcPagerListener(RTCPagerListener rtcPagerListener) {
        this.rtcPagerListener = rtcPagerListener;
    }

    public void setRtcPagerStateListener(RtcPagerStateListener rtcPagerStateListener) {
        this.rtcPagerStateListener = rtcPagerStateListener;
    }

    public void setOnMicrophoneStatusChanedListener(OnMicrophoneStatusChanedListener listener) {
        this.onMicrophoneStatusChanedListener = listener;
    }

    public void setOnVoiceTestEndListener(OnVoiceTestEndListener listener) {
        this.onVoiceTestEndListener = listener;
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public boolean isFalseVideo() {
        return isFalseVideo;
    }

    // ------------------------------------------------------------------ state

    /** 展开（视频窗显示）或收起 */
    public void updateSpread(final boolean isSpread) {
        // Stored at once so isSpread reflects the request before the UI runnable runs; after
        // close, the visibility is left as it is.
        spread = isSpread;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (contentLayout != null && !closed) {
                    contentLayout.setVisibility(isSpread ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public boolean isSpread() {
        return spread;
    }

    /** 即将开始展示（上台）；为 true 时 Ready Go 之后直接进入语音测评 */
    public void setWillStartShow(boolean willStartShow) {
        this.willStartShow = willStartShow;
    }

    public void setReceiveVoice(boolean receiveVoice) {
        this.receiveVoice = receiveVoice;
        // Pushing 0 resets the self wave bar when listening stops.
        if (!receiveVoice) {
            updateVolume(0);
        }
    }

    /** 用于飞金币等动画的锚点：本人视频窗 */
    public View getAnchorViews() {
        // flyGold targets this same panel for the student's own coins.
        return selfPanel;
    }

    public void showShortToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ------------------------------------------------------------------ gold

    public int getUserGoldNum() {
        return userGoldNum;
    }

    public int getTeamGoldNum() {
        return teamGoldNum;
    }

    /** 本人金币设为 gold */
    public void updateUserGold(int gold) {
        // Sets the total outright, unlike the four-argument overload and addUserGold, which add to
        // it.
        userGoldNum = gold;
        refreshOnUi();
    }

    /** 本人获得 gold 个金币，从 (x, y) 飞到本人视频窗；type 为来源 */
    public void updateUserGold(final int gold, final float x, final float y, int type) {
        // The count grows on the calling thread before the flight starts, so getUserGoldNum
        // already includes the gain while the animation runs.
        userGoldNum += gold;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                flyGold(gold, x, y, selfPanel);
                refreshTexts();
            }
        });
    }

    public void addUserGold(int gold) {
        userGoldNum += gold;
        refreshOnUi();
    }

    public void updateTeamGold(int gold) {
        teamGoldNum = gold;
        refreshOnUi();
    }

    public void addTeamGold(int gold) {
        teamGoldNum += gold;
        refreshOnUi();
    }

    /** 队友获得 gold 个金币的动画 */
    public void startTeamGoldAnimition(final int gold, final float x, final float y) {
        // Animation only: teamGoldNum is unchanged, so callers change the count separately with
        // addTeamGold or updateTeamGold.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                flyGold(gold, x, y, teamPanel);
            }
        });
    }

    /**
     * Converts screen coordinates into translations inside the root and flies one shared label to
     * the target panel's top centre in 800 ms. Example: with the root at (100, 50), a start at
     * (300, 200) and a target at (400, 60) that is 240 px wide, the label starts at translation
     * (200, 150) and ends at (420, 10).
     */
    private void flyGold(int gold, float x, float y, View target) {
        if (tvGoldFly == null || target == null || closed) {
            return;
        }
        int[] rootLoc = new int[2];
        int[] targetLoc = new int[2];
        rootLayout.getLocationOnScreen(rootLoc);
        target.getLocationOnScreen(targetLoc);
        tvGoldFly.setText("+" + gold);
        tvGoldFly.setVisibility(View.VISIBLE);
        tvGoldFly.setTranslationX(x - rootLoc[0]);
        tvGoldFly.setTranslationY(y - rootLoc[1]);
        tvGoldFly.animate().translationX(targetLoc[0] - rootLoc[0] + target.getWidth() / 2f)
                .translationY(targetLoc[1] - rootLoc[1])
                .setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvGoldFly.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * Lets count setters called from any thread redraw the labels on the main thread.
     */
    private void refreshOnUi() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                refreshTexts();
            }
        });
    }

    // ------------------------------------------------------------------ voice

    public void startUserVoiceWave(String from) {
        logger.d("startUserVoiceWave from=" + from);
        // updateVolume moves the self bar only while this flag is true.
        userVoiceWave = true;
        setWaveVisible(pbSelfWave, true);
    }

    public void stopUserVoiceWave(String from) {
        logger.d("stopUserVoiceWave from=" + from);
        userVoiceWave = false;
        setWaveVisible(pbSelfWave, false);
    }

    /**
     * The team bar is only shown or hidden. Its progress stays 0, because setWaveVisible resets it
     * and nothing here feeds it a volume.
     */
    public void startTeamVoiceWave() {
        teamVoiceWave = true;
        setWaveVisible(pbTeamWave, true);
    }

    public void stopTeamVoiceWave() {
        teamVoiceWave = false;
        setWaveVisible(pbTeamWave, false);
    }

    private void setWaveVisible(final ProgressBar pb, final boolean visible) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (pb != null) {
                    // Every show or hide starts the bar at 0, so it stays empty until the next
                    // volume report.
                    pb.setProgress(0);
                    pb.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /** 引擎上报的本人音量（0-100） */
    public void onVolumeUpdate(int volume) {
        updateVolume(volume);
    }

    /** 本人音量（0-100），语音波形与测评都用它 */
    public void updateVolume(final int volume) {
        // Clamps to 0-100 and forces 0 while receiveVoice is false: 130 becomes 100, and -5
        // becomes 0.
        final int v = receiveVoice ? Math.max(0, Math.min(100, volume)) : 0;
        // The peak comes from the clamped value on the calling thread, so it counts even when the
        // self bar is hidden.
        if (voiceTesting) {
            maxVoiceVolume = Math.max(maxVoiceVolume, v);
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Volumes that arrive while the self wave is off are dropped from the display.
                if (pbSelfWave != null && userVoiceWave) {
                    pbSelfWave.setProgress(v);
                }
            }
        });
    }

    /** 开始语音测评：打开麦克风并记录音量，{@link #stopVoiceTest(boolean)} 结束时回调得分 */
    public void startVoiceTest() {
        // Resets the peak and the start time, then unmutes; the microphone listener hears true
        // only if the student was muted.
        voiceTesting = true;
        voiceTestStart = System.currentTimeMillis();
        maxVoiceVolume = 0;
        muteSelfAudioByBusiness(false);
    }

    /** 结束语音测评，按最大音量给分；isForce 为 true 表示到时间强制提交 */
    public void stopVoiceTest(boolean isForce) {
        // The guard makes repeat calls harmless; goDownPlatform and closePager both call this
        // whether or not a test is running.
        if (!voiceTesting) {
            return;
        }
        voiceTesting = false;
        // Elapsed wall-clock seconds, so 2,500 ms gives 2.5; the score is the peak volume from 0
        // to 100, and isForce is sent as 1 or 0.
        double voiceTime = (System.currentTimeMillis() - voiceTestStart) / 1000.0;
        if (onVoiceTestEndListener != null) {
            onVoiceTestEndListener.onVoiceTestEndListener(maxVoiceVolume, isForce ? 1 : 0, voiceTime);
        }
    }

    /** 打开语音测评（老师发起开口）：显示测评文本并开始测评 */
    public void openVoiceTest(com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.VoiceTestEntity entity) {
        startVoiceTest();
    }

    /** 关闭语音测评：不提交，收起测评文本 */
    public void closeVoiceTest() {
        // Ends the test without calling the listener, so no score is reported and the microphone
        // state is left as it is.
        voiceTesting = false;
        setVoiceTestText("");
    }

    public void setUseNewRecognizer(boolean useNewRecognizer) {
        this.useNewRecognizer = useNewRecognizer;
    }

    /** 队友麦克风打开/关闭：队友的语音波形随之显示/隐藏 */
    public void updateTeamMacrophone(boolean enable) {
        // Maps the teammate's microphone state onto the team wave bar only; it does not touch
        // teamAudioMuted.
        if (enable) {
            startTeamVoiceWave();
        } else {
            stopTeamVoiceWave();
        }
    }

    /**
     * Both setters only store the value; in this class nothing reads it except getCourseProgress.
     */
    public void initCourseProgress(int progress) {
        courseProgress = progress;
    }

    public void setCourseProgress(int progress) {
        courseProgress = progress;
    }

    public int getCourseProgress() {
        return courseProgress;
    }

    /** 视频窗需要麦克风与摄像头，没有权限时向用户申请 */
    public void checkPermissons() {
        // Both permissions are requested together, with request code 0, as soon as either one is
        // missing. The return stops a second request in the same call, and the result arrives in
        // the activity's permission callback.
        String[] permissions = {android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA};
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, 0);
                return;
            }
        }
    }

    public void setVoiceTestText(final String text) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (tvVoiceTest != null) {
                    tvVoiceTest.setText(text);
                    // A null or empty text hides the label; goDownPlatform passes null to clear
                    // it.
                    tvVoiceTest.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /** 业务要求本人静音/取消静音，并通知麦克风状态（true 为打开） */
    public void muteSelfAudioByBusiness(boolean mute) {
        // Only a real change sends a notice. The listener gets the open state, the inverse of
        // mute, so muting gives false and unmuting gives true.
        boolean changed = selfAudioMuted != mute;
        selfAudioMuted = mute;
        if (changed && onMicrophoneStatusChanedListener != null) {
            onMicrophoneStatusChanedListener.onMicrophoneStatusChaned(!mute);
        }
    }

    /** 业务要求队友静音/取消静音；虚拟视频直接调其音量 */
    public void muteTeamAudioByBusiness(boolean mute) {
        // Stored even when there is no player yet; onPrepared applies it once the recorded video
        // is ready.
        teamAudioMuted = mute;
        applyFalseVideoVolume();
    }

    public boolean isSelfAudioMuted() {
        return selfAudioMuted;
    }

    public boolean isTeamAudioMuted() {
        return teamAudioMuted;
    }

    // ------------------------------------------------------------------ animations

    /** Ready Go 动画，开始、结束分别通知两个监听者；willStartShow 时结束后开始语音测评 */
    public void showReadyGoAnimation() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Checked once at the start; a close during the running animation does not stop
                // the remaining stages.
                if (tvReadyGo == null || closed) {
                    return;
                }
                if (rtcPagerStateListener != null) {
                    rtcPagerStateListener.onReadyGoAnimationStart();
                }
                tvReadyGo.setText("Ready");
                tvReadyGo.setVisibility(View.VISIBLE);
                tvReadyGo.setScaleX(0.5f);
                tvReadyGo.setScaleY(0.5f);
                // Ready scales from half size to full in 600 ms, then Go! fades out in 600 ms.
                // Each stage sets its own listener, because the listener stays on the view's
                // animator across animate() calls. Without the second setListener, the end of the
                // fade would rerun the first stage.
                tvReadyGo.animate().scaleX(1f).scaleY(1f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvReadyGo.setText("Go!");
                        tvReadyGo.animate().alpha(0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                tvReadyGo.setVisibility(View.GONE);
                                // Alpha is restored so the next run is visible; scale is reset at
                                // the start of each run.
                                tvReadyGo.setAlpha(1f);
                                if (rtcPagerStateListener != null) {
                                    rtcPagerStateListener.onReadyGoAnimationEnd();
                                }
                                if (rtcPagerListener != null) {
                                    rtcPagerListener.endReadyGo();
                                }
                                // The listeners are told first; the voice test then begins only if
                                // a show was marked as starting.
                                if (willStartShow) {
                                    startVoiceTest();
                                }
                            }
                        }).start();
                    }
                }).start();
            }
        });
    }

    /**
     * 上台：把视频窗移到课件中的角色位置。type 为 {@link #PLATFORM_SELF}、{@link #PLATFORM_TEAM}
     * 或 {@link #PLATFORM_BOTH}；坐标为 -1 的一方不动。动画结束通知 onShowAnimationEnd。
     */
    public void goUpPlatform(int showType, int type, int selfX, int selfY, int teamX, int teamY) {
        // Notifies onShowAnimationEnd when the move ends; nextGoUpPlatform makes the same move
        // without that notice.
        movePlatform(type, selfX, selfY, teamX, teamY, true);
    }

    /** 下一轮上台（不再通知动画结束） */
    public void nextGoUpPlatform(int showType, int type, int selfX, int selfY, int teamX, int teamY) {
        movePlatform(type, selfX, selfY, teamX, teamY, false);
    }

    private void movePlatform(final int type, final int selfX, final int selfY, final int teamX,
                              final int teamY, final boolean notify) {
        // Set before posting, so isOnPlatform is already true while the move is still queued.
        onPlatform = true;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                AnimatorSet set = new AnimatorSet();
                AnimatorSet.Builder builder = null;
                // PLATFORM_SELF moves only the self panel, PLATFORM_TEAM only the team panel, and
                // any other type moves both. A negative coordinate skips that panel, so -1 keeps
                // it in place.
                if (type != PLATFORM_TEAM && selfX >= 0 && selfY >= 0) {
                    builder = add(set, builder, moveTo(selfPanel, selfX, selfY));
                }
                if (type != PLATFORM_SELF && teamX >= 0 && teamY >= 0) {
                    builder = add(set, builder, moveTo(teamPanel, teamX, teamY));
                }
                // The duration set on the AnimatorSet applies to every child, so both panels
                // arrive together after 500 ms.
                set.setDuration(500);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (notify && rtcPagerStateListener != null) {
                            rtcPagerStateListener.onShowAnimationEnd();
                        }
                    }
                });
                set.start();
            }
        });
    }

    /**
     * The first animator becomes the play() anchor, and each later one joins it through with(), so
     * all start together. The builder is returned and passed back in, so the second panel joins
     * the same group.
     */
    private static AnimatorSet.Builder add(AnimatorSet set, AnimatorSet.Builder builder, Animator[] anims) {
        for (Animator a : anims) {
            if (builder == null) {
                builder = set.play(a);
            } else {
                builder.with(a);
            }
        }
        return builder;
    }

    /**
     * Targets are in dp from the screen's top-left corner, and getLocationOnScreen already
     * includes the current translation. Example at density 2.0: a panel laid out at x 500 px with
     * translationX -100 reports 400. A target of 100 dp gives -100 + 200 - 400 = -300, which lands
     * the panel at 200 px.
     */
    private Animator[] moveTo(View v, int x, int y) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        float dx = v.getTranslationX() + dp(x) - loc[0];
        float dy = v.getTranslationY() + dp(y) - loc[1];
        return new Animator[]{ObjectAnimator.ofFloat(v, View.TRANSLATION_X, dx),
                ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, dy)};
    }

    /** 下台：视频窗回到原位，结束通知 onGoDownAnimationEnd；若在测评则结束测评 */
    public void goDownPlatform() {
        // Ends a running test first with isForce 0, so its score is reported before the panels
        // move back.
        onPlatform = false;
        stopVoiceTest(false);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                // Animating every translation to 0 returns both panels to their laid-out
                // positions, whatever moves came before.
                set.playTogether(ObjectAnimator.ofFloat(selfPanel, View.TRANSLATION_X, 0f),
                        ObjectAnimator.ofFloat(selfPanel, View.TRANSLATION_Y, 0f),
                        ObjectAnimator.ofFloat(teamPanel, View.TRANSLATION_X, 0f),
                        ObjectAnimator.ofFloat(teamPanel, View.TRANSLATION_Y, 0f));
                set.setDuration(500);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears and hides the voice-test text once the panels are back.
                        setVoiceTestText(null);
                        if (rtcPagerStateListener != null) {
                            rtcPagerStateListener.onGoDownAnimationEnd();
                        }
                    }
                });
                set.start();
            }
        });
    }

    public boolean isOnPlatform() {
        return onPlatform;
    }

    // ------------------------------------------------------------------ false video

    /**
     * 播放虚拟视频。path 为本地文件（fromCache）或网址；beginTime 为视频开始的课程时间（秒），
     * 在 {@link #seekVideoTime(int)} 之前从 0 播放。
     */
    public void startFalseVideo(final String path, final int beginTime, final boolean fromCache,
                                boolean use1v2Sdk, String interactionId, String liveId) {
        // An empty path is ignored before any UI work is queued.
        logger.d("startFalseVideo path=" + path + ",cache=" + fromCache + ",id=" + interactionId + ",live=" + liveId);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (falseVideoView == null || closed) {
                    return;
                }
                falseVideoView.setVisibility(View.VISIBLE);
                // The listeners are set before the source, so the prepare and error callbacks are
                // in place when loading starts.
                falseVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The only place falseVideoPlayer is set; the current team mute and any
                        // parked seek are applied before playback starts.
                        falseVideoPlayer = mp;
                        applyFalseVideoVolume();
                        if (pendingSeekSeconds >= 0) {
                            // Seconds become milliseconds: a parked 75 seeks to 75000 ms, then the
                            // slot is reset to -1.
                            mp.seekTo(pendingSeekSeconds * 1000);
                            pendingSeekSeconds = -1;
                        }
                        mp.start();
                    }
                });
                falseVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        logger.d("false video error what=" + what + ",extra=" + extra);
                        // Returning true marks the error as handled, so VideoView does not show
                        // its own error dialog.
                        return true;
                    }
                });
                // fromCache chooses setVideoPath for a local file; otherwise the path is parsed as
                // a URI.
                if (fromCache) {
                    falseVideoView.setVideoPath(path);
                } else {
                    falseVideoView.setVideoURI(Uri.parse(path));
                }
            }
        });
    }

    /** 虚拟视频跳到 seconds 秒 */
    public void seekVideoTime(final int seconds) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (falseVideoPlayer != null) {
                    try {
                        // Negative seconds are clamped to 0.
                        falseVideoPlayer.seekTo(Math.max(0, seconds) * 1000);
                        return;
                    } catch (IllegalStateException e) {
                        logger.d("seekVideoTime " + e);
                    }
                }
                // Reached when there is no prepared player or the seek threw; the position then
                // waits for onPrepared. For example, seekVideoTime(75) before preparation parks
                // 75. stopFalseVideo does not clear it, so it carries over to the next video.
                pendingSeekSeconds = Math.max(0, seconds);
            }
        });
    }

    public void stopFalseVideo() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The reference is dropped first, so later seeks are parked instead of touching a
                // stopped player, and volume changes do nothing.
                falseVideoPlayer = null;
                if (falseVideoView != null) {
                    falseVideoView.stopPlayback();
                    falseVideoView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void applyFalseVideoVolume() {
        // Reads the field once into a local, so the check and the use see the same player. The
        // volume is 0 or 1 on both channels, and a player in a state that rejects setVolume only
        // logs.
        MediaPlayer mp = falseVideoPlayer;
        if (mp != null) {
            try {
                float v = teamAudioMuted ? 0f : 1f;
                mp.setVolume(v, v);
            } catch (IllegalStateException e) {
                logger.d("applyFalseVideoVolume " + e);
            }
        }
    }

    // ------------------------------------------------------------------ life cycle

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only a video that is still shown and not closed; stopFalseVideo hides the view,
        // so a stopped video stays stopped.
        if (falseVideoView != null && falseVideoView.getVisibility() == View.VISIBLE && !closed) {
            falseVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (falseVideoView != null && falseVideoView.isPlaying()) {
            falseVideoView.pause();
        }
    }

    /** 关闭：停止视频与测评并隐藏视图 */
    public void closePager() {
        // Set first, so UI runnables already queued see the pager as closed.
        closed = true;
        // A running test still reports its score, with isForce 0, before the video stops and the
        // root is hidden; the listeners stay attached until releaseRes.
        stopVoiceTest(false);
        stopFalseVideo();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /** 释放监听者与播放器 */
    public void releaseRes() {
        // rtcPagerStateListener is not cleared here; onDestroy clears it.
        stopFalseVideo();
        rtcPagerListener = null;
        onMicrophoneStatusChanedListener = null;
        onVoiceTestEndListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closed = true;
        rtcPagerStateListener = null;
        // Drops every callback and message still queued on mainHandler, so view updates posted by
        // runOnUi before destroy never run.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void runOnUi(Runnable r) {
        // On the main looper the work runs inline, before this method returns; from other threads
        // it is posted and runs later, in posting order.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
