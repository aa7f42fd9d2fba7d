/*
 * Plays students' recorded video-call clips in a small pager over the main player while a recorded
 * lesson plays back. showQuestion turns each question's JSON into StudentVideo entries with
 * absolute start and end times, drops repeated URLs, sorts them by start time and opens the pager.
 * onPositionChanged is then driven by the playback position: it picks the clip covering that
 * position, builds a separate PlayerService for it, and keeps it roughly in step with the main
 * player. isShowing, currentVideo, playerService and isPausePlayer are shared by these paths.
 * Teacher mode changes, question end, result completion and destroy close the pager or stop the
 * clip player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.BaseVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VerticalVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallBackDriver extends LiveBackBaseBll implements IVideoCallLog {
    private Logger logger = LoggerFactory.getLogger("VideoCall");
    /**
     * Clips gathered from every question seen so far, kept sorted by beginTime. No method here
     * clears it.
     */
    private List<StudentVideo> studentVideoList = new ArrayList<>();
    /**
     * URLs already added to studentVideoList, so a clip listed by a later question is not added a
     * second time.
     */
    private Set<String> videoUrlSet = new HashSet<>();
    private Set<String> interactionSet = new HashSet<>();
    private List<VideoCallInteraction> interactionList = new ArrayList<>();
    /**
     * Player for the current clip only. createPlayer replaces it for each new clip, so it is null
     * until the first clip starts.
     */
    private PlayerService playerService;
    private BasePlayerFragment playerFragment;
    /**
     * 当前教师模式
     */
    private int currentTeacherMode = 1;
    private BaseVideoCallPager videoCallPager;
    private VideoView videoView;
    /**
     * 当前连麦视频
     */
    private StudentVideo currentVideo;
    /**
     * 当前是否正在放连麦视频
     */
    boolean isShowing = false;
    /**
     * Mirrors the main player's pause state, so a clip that opens while playback is paused is
     * paused again from onPlaying.
     */
    private boolean isPausePlayer;

    public VideoCallBackDriver(Activity activity, LiveBackBll bll) {
        super(activity, bll);
        logger.d("VideoCallBackDriver init : 2020-04-02 16:17");
    }

    /**
     * Delivered on the main thread from the bus registered in onCreate. Only mode 1 shows clips;
     * any other mode hides a showing pager, and showQuestion ignores questions until the mode is 1
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeacherModeEvent(LiveBusinessBackFragment.TeacherModeEvent event) {
        logger.d("onTeacherModeEvent: " + event.mode);
        currentTeacherMode = event.mode;
        if (event.mode != 1) {
            closeVideoCall();
        }
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        // Must pair with the unregister in onDestroy, or the bus keeps delivering mode events to a
        // destroyed driver.
        LiveEventBus.getDefault(mContext).register(this);
        logger.d("onCreate");
    }

    @Override
    public int[] getCategorys() {
        return new int[]{125};
    }

    /**
     * Parses the question's raw JSON, builds StudentVideo entries and opens the pager. Example:
     * question beginTime 600 with an option spanning 30 to 90 gives a clip from 630 to 690.
     */
    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, questionEntity, showQuestion);
        // Looked up before the mode check, so the main player's position is available later even
        // if this question is skipped.
        if (playerFragment == null) {
            playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (currentTeacherMode != 1) {
            return;
        }
        String orgDataStr = questionEntity.getOrgDataStr();
        logger.d("showQuestion: " + orgDataStr);
        try {
            JSONObject questionObject = new JSONObject(orgDataStr);
            // 当前连麦题的开始结束时间
            int beginTime = questionObject.optInt("beginTime", 0);
            int endTime = questionObject.optInt("endTime", 0);

            // A negative start or a zero end means the question has no usable time window, so
            // nothing is added or opened.
            if (beginTime < 0 || endTime == 0) {
                return;
            }

            JSONObject properties = questionObject.optJSONObject("properties");
            if (properties != null) {
                String interactionId = properties.optString("interactionId", null);
                // The interaction id is required; without it the question is ignored and the pager
                // stays closed.
                if (TextUtils.isEmpty(interactionId)) {
                    return;
                }
                JSONArray options = properties.optJSONArray("options");
                if (options != null) {
                    for (int i = 0; i < options.length(); i++) {
                        JSONObject option = options.optJSONObject(i);
                        // 过滤包含相同的视频
                        int optBeginTime = option.optInt("beginTime");
                        int optEndTime = option.optInt("endTime");
                        String stuName = option.optString("stuName");
                        String className = option.optString("className");
                        String mp4Url = option.optString("mp4url");
                        String hlsUrl = option.optString("hlsurl");
                        // Falls back to the HLS URL when there is no MP4 URL. Options with neither
                        // are skipped.
                        if (TextUtils.isEmpty(mp4Url)) {
                            mp4Url = hlsUrl;
                        }
                        if (!TextUtils.isEmpty(mp4Url) && !videoUrlSet.contains(mp4Url)) {
                            StudentVideo studentVideo = new StudentVideo();
                            // 计算绝对时间
                            studentVideo.beginTime = optBeginTime + beginTime;
                            // Option times are offsets within the question, so the question's
                            // beginTime is added to both ends to get positions on the lesson
                            // timeline.
                            studentVideo.endTime = optEndTime + beginTime;
                            studentVideo.interactionId = interactionId;
                            studentVideo.className = className;
                            studentVideo.stuName = stuName;
                            studentVideo.videoUrl = mp4Url;
                            studentVideoList.add(studentVideo);
                            videoUrlSet.add(mp4Url);
                        }
                    }
                    // Sorted by start so that, when clips overlap, the position scan in
                    // onPositionChanged settles on the latest-starting one.
                    Collections.sort(studentVideoList, new Comparator<StudentVideo>() {
                        @Override
                        public int compare(StudentVideo o1, StudentVideo o2) {
                            return Integer.valueOf(o1.beginTime).compareTo(o2.beginTime);
                        }
                    });
                }
                // Runs whenever properties exist, even if options is missing or added nothing. The
                // pager then opens showing only its mask.
                openVideoCall();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        super.onQuestionEnd(questionEntity);
        logger.d("onQuestionEnd " + questionEntity);
        closeVideoCall();
    }

    /**
     * Called as playback advances. Nothing happens unless the pager is open. It finds the clip
     * covering the position, then either clears the view, resyncs the running clip, or switches to
     * a new clip.
     */
    @Override
    public void onPositionChanged(long currentPositionWithoutError) {
        logger.d("onPositionChanged: " + currentPositionWithoutError);
        if (!isShowing){
            return;
        }
        boolean isIn = false;
        StudentVideo temp = null;
        long seekTo = 0;
        // The scan does not stop at the first match, so with overlapping clips the last match in
        // sorted order wins.
        for (StudentVideo studentVideo : studentVideoList) {
            if (currentPositionWithoutError >= studentVideo.beginTime
                    && currentPositionWithoutError < studentVideo.endTime) {
                temp = studentVideo;
                if (playerFragment != null) {
                    // Offset into the clip. beginTime is multiplied by 1000 to match the player
                    // position's finer unit. Example: player at 125000 and clip beginTime 120
                    // gives seekTo 5000. If playerFragment is null the offset stays 0.
                    seekTo = playerFragment.getCurrentPosition() - studentVideo.beginTime * 1000;
                }
                isIn = true;
            }
        }
        // No clip covers this position and none was playing: make sure the render view is gone and
        // any player is stopped.
        if (!isIn && currentVideo == null) {
            logger.d("没有连麦视频");
            videoCallPager.removeRenderView();
            if (playerService != null) {
                playerService.stop();
            }
            return;
        } else if (!isIn && currentVideo != null) {
            // The playing clip's window has passed: hide its view, clear the speaker labels and
            // show the mask again. Clearing currentVideo lets the next matching clip start fresh.
            logger.d("当前连麦视频结束: " + currentVideo);
            videoView.setVisibility(View.INVISIBLE);
            videoCallPager.removeRenderView();
            videoCallPager.setSpeaker("", "");
            videoCallPager.showVideoMask(true, 1);
            if (playerService != null) {
                playerService.stop();
            }
            currentVideo = null;
            return;
        }

        // A different clip now covers the position, so the old player is stopped before a new one
        // is created below.
        if (currentVideo != null && temp != null && currentVideo != temp) {
            //  连麦切换，即播放下一个视频
            if (playerService != null) {
                playerService.stop();
            }
        }

        // Always true at this point, because the method returned earlier when isShowing was false.
        if (isShowing) {
            if (currentVideo == temp) {
                if (playerService != null) {
                    long current = playerService.getCurrentPosition();
                    logger.d("seekTo=" + seekTo + ", stu video current position=" + current);
                    // 每次同步5秒内不能再同步
                    if (System.currentTimeMillis() - syncTime < 5000) {
                        return;
                    }
                    // Resyncs only when drift exceeds 3000 and no resync happened in the last 5000
                    // ms. It seeks 2000 past the target, so seekTo 5000 against a clip position of
                    // 9000 seeks to 7000.
                    if (Math.abs(seekTo - current) > 3000) {
                        logger.d("同步播放进度：seekTo=" + seekTo + ", stu video current position=" + current);
                        syncTime = System.currentTimeMillis();
                        playerService.seekTo(seekTo + 2000);
                    }
                }
                return;
            }
            // currentVideo and the new player are set before the view is attached, because the
            // surface callback reads both to start the file.
            currentVideo = temp;
            createPlayer(seekTo);
            videoView.setVisibility(View.VISIBLE);
            videoCallPager.addRenderView(videoView);
            videoCallPager.setSpeaker(currentVideo.stuName, currentVideo.className);
            logger.d("触发了学生连麦视频：position=" + currentPositionWithoutError + ", seekTo=" + seekTo + currentVideo);
        }
    }

    /**
     * Wall-clock time of the last resync. It starts at 0, so the first drift check is never
     * throttled.
     */
    private long syncTime;

    /**
     * Pauses the clip together with the main player and records the state for onPlaying.
     */
    @Override
    public void onPausePlayer() {
        logger.d("onPausePlayer");
        isPausePlayer = true;
        if (playerService != null) {
            playerService.pause();
        }
    }

    /**
     * Resumes the clip together with the main player and clears the pause flag.
     */
    @Override
    public void onStartPlayer() {
        logger.d("onStartPlayer");
        isPausePlayer = false;
        if (playerService != null) {
            playerService.start();
        }
    }

    /**
     * Applies the main player's speed to the current clip player only. A player created later does
     * not get this speed from here.
     */
    @Override
    public void setSpeed(float speed) {
        logger.d("setSpeed: " + speed);
        if (playerService != null) {
            playerService.setSpeed(speed);
        }
    }

    /**
     * Closes the pager when the interaction's results are complete.
     */
    @Override
    public void resultComplete() {
        super.resultComplete();
        closeVideoCall();
    }

    /**
     * Unregisters from the bus first, then stops the clip player before the base class tears down.
     */
    @Override
    public void onDestroy() {
        LiveEventBus.getDefault(mContext).unregister(this);
        if (playerService != null) {
            playerService.stop();
        }
        super.onDestroy();

    }

    /**
     * Creates the pager on first use, shows it with the mask covering the video area, and sets
     * isShowing so onPositionChanged starts picking clips.
     */
    private void openVideoCall() {
        initPager();
        videoCallPager.on();
        videoCallPager.showVideoMask(true, 1);
        isShowing = true;
        logger.d("触发了视频连麦");
    }

    /**
     * Returns early when already closed, so repeated calls from mode events, question end and
     * result completion do no extra work.
     */
    private void closeVideoCall() {
        if (!isShowing){
            return;
        }
        isShowing = false;
        if (videoCallPager != null) {
            videoCallPager.off();
            videoCallPager.removeRenderView();
            videoCallPager.setSpeaker("", "");
            videoCallPager.showVideoMask(true, 1);
        }
        if (playerService != null) {
            playerService.stop();
        }
        // Clearing the current clip means the next open starts a new player instead of resyncing
        // an old one.
        currentVideo = null;
        logger.d("关闭视频连麦");
    }

    /**
     * Builds the pager and its VideoView only once. Later opens reuse them.
     */
    private void initPager() {
        if (videoCallPager == null) {
            // Vertical lessons get the vertical pager layout, others the default one.
            if (liveGetInfo.isVerticalLive()) {
                videoCallPager = new VerticalVideoCallPager(mContext, this, getLiveViewAction(), true, liveGetInfo);
            } else {
                videoCallPager = new VideoCallPager(mContext, this, getLiveViewAction(), true, liveGetInfo);
            }
            // The hand count is hidden, and the half-body flag from the lesson info is passed on.
            videoCallPager.setHandNumVisible(false);
            videoCallPager.setHalfBodyState(isHalfBodyState());
            initVideoView();
        }
    }

    private boolean isHalfBodyState() {
        return liveGetInfo != null && liveGetInfo.isHalfBodyLive();
    }

    /**
     * Creates the view the clip renders into. Its surface callbacks hand the surface to whatever
     * player is current when the surface appears or goes away.
     */
    private void initVideoView() {
        videoView = new VideoView(mContext);
        videoView.setZOrderOnTop(false);
        videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        videoView.initialize(mContext, new VideoView.SurfaceCallback() {
            // Connects the new surface to the current player and opens the current clip's file.
            // Without a player the surface is left unused.
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                logger.d("onSurfaceCreated");
                if (playerService != null) {
                    playerService.setDisplay(holder);
                    try {
                        // Relies on currentVideo being set before the view is attached, as
                        // onPositionChanged does.
                        playerService.playFile(currentVideo.videoUrl, 0);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                logger.d("onSurfaceChanged: format=" + format + ", width=" + width + ", height=" + height);
            }

            // Detaches the player from a surface that is going away.
            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
                logger.d("onSurfaceDestroyed");
                if (playerService != null) {
                    playerService.releaseSurface();
                }
            }
        }, true);
    }

    /**
     * Creates and initialises a new player for the current clip. Opening the file happens in the
     * surface callback, and the listener below starts playback at seekToPosition.
     */
    private void createPlayer(final long seekToPosition) {
        playerService = new PlayerService(mContext, true);
        playerService.onCreate();
        playerService.psInit("ps", 0L, new VPlayerCallBack.SimpleVPlayerListener() {
            // Once the file opens, it binds the display, seeks to the offset computed when the
            // player was created, starts playback and lifts the mask. Later drift is handled by
            // the resync in onPositionChanged.
            @Override
            public void onOpenSuccess() {
                super.onOpenSuccess();
                logger.d("createPlayer:onOpenSuccess");
                playerService.setDisplay(videoView.getSurfaceHolder());
                playerService.seekTo(seekToPosition);
                playerService.start();
                if (videoCallPager != null) {
                    videoCallPager.showVideoMask(false, 1);
                }
            }

            // Fits the video into the pager's box while keeping its aspect ratio.
            @Override
            public void onVideoSizeChanged(int width, int height) {
                super.onVideoSizeChanged(width, height);
                logger.d("createPlayer:onVideoSizeChanged: width=" + width + ", height=" + height);
                float ratio = width * 1.0f / height;
                if (videoCallPager != null) {
                    int maxWidth = videoCallPager.getVideoViewWidth();
                    int maxHeight = videoCallPager.getVideoViewHeight();
                    ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                    int w;
                    int h;
                    // Landscape video fills the box width, so 1280x720 in a 320 wide box gives
                    // 320x180. Square or portrait video fills the height, so 480x640 in a 240 high
                    // box gives 180x240.
                    if (ratio > 1) {
                        w = maxWidth;
                        h = (int) (w / ratio);
                    } else {
                        h = maxHeight;
                        w = (int) (h * ratio);
                    }
                    // Layout params are only reset when the size actually changes, which avoids a
                    // new layout on every size callback.
                    if (lp.width != w || lp.height != h) {
                        lp.width = w;
                        lp.height = h;
                        logger.d("videoVidew lp width=" + lp.width + ", height=" + lp.height);
                        videoView.setLayoutParams(lp);
                    }
                }
            }

            // onOpenSuccess always starts playback, so a clip that opens while the main player is
            // paused is paused again here.
            @Override
            public void onPlaying(long currentPosition, long duration) {
                super.onPlaying(currentPosition, duration);
                if (isPausePlayer) {
                    playerService.pause();
                }
            }

            @Override
            public void onOpenFailed(int opErr, int extra) {
                logger.d("createPlayer:onOpenFailed: " + opErr + ", " + extra);
            }

            @Override
            public void onPlayError() {
                logger.d("createPlayer:onPlayError");
            }

            @Override
            public void onCloseStart() {
                logger.d("onCloseStart");
            }

            @Override
            public void onCloseComplete() {
                logger.d("onCloseComplete");
            }

            @Override
            public void onPlaybackComplete() {
                logger.d("createPlayer:onPlaybackComplete");
            }
        }, false);
    }

    @Override
    public void log(String msg) {

    }

    @Override
    public void loge(String msg, Throwable e) {

    }

    private void setViewWH(View view, int w, int h) {
        if (view == null || view.getParent() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = w;
        lp.height = h;
        view.requestLayout();
    }

    /**
     * One student's clip. beginTime and endTime are absolute positions on the lesson timeline, in
     * the unit compared against the position passed to onPositionChanged.
     */
    private static class StudentVideo {
        /**
         * 学生名称
         */
        public String stuName;
        /**
         * 所在班级
         */
        public String className;

        /**
         * 互动题id
         */
        public String interactionId;
        /**
         * 视频url
         */
        public String videoUrl;

        /**
         * 当前课开始时间
         */
        public int beginTime;
        /**
         * 当前课结束时间
         */
        public int endTime;

        @Override
        public String toString() {
            return "StudentVideo{" +
                    "stuName='" + stuName + '\'' +
                    ", className='" + className + '\'' +
                    ", interactionId='" + interactionId + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }

    private static class VideoCallInteraction {
        /**
         * 互动题id
         */
        public String interactionId;
        /**
         * 当前课开始时间
         */
        public int beginTime;
        /**
         * 当前课结束时间
         */
        public int endTime;

        @Override
        public String toString() {
            return "VideoCallInteraction{" +
                    "interactionId='" + interactionId + '\'' +
                    ", beginTime=" + beginTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }
}
