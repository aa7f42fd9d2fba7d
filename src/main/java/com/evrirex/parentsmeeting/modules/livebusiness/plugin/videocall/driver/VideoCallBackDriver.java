/*
 * Plays recorded student video-call clips alongside a lecture replay. Type "125" messages carry a
 * time window and per-student clip URLs, which onMessage turns into entries with absolute begin
 * and end seconds, deduplicated by URL and sorted by begin time, before opening the call pager. On
 * each replay tick, playerTimeCallBack picks the clip that covers the replay position, builds a
 * player for it on the main thread, and keeps the clip within 3s of the replay. Events on the
 * "player_notice" bus mirror the replay's speed, pause and play onto the clip player. Closing the
 * call, either when the end second is reached or when the user seeks out of range, tears down the
 * views, stops the player and destroys the plugin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallBackDriver extends BaseLivePluginDriver {
    private IJKPlayer mPlayer;
    private BaseVideoCallView videoCallPager;
    private LiveVideoView mVideoView;
    private DLLoggerToDebug mDebugLog;
    private final VideoCallLog mBusinessLog;
    /**
     * Set and cleared by the bus observer; the player listener's onPlaying checks it, so a clip
     * started after a pause is paused again.
     */
    private boolean isPausePlayer;

    /**
     * The time callback and bus observer registered here are removed again in onDestroy. Both are
     * field initializers, which run before this constructor body, so they are non-null at this
     * point.
     */
    public VideoCallBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mIntent) {
        super(mLiveRoomProvider, mIntent);
        this.mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(playerTimeCallBack);
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "VideoCallbackLog");
        mBusinessLog = new VideoCallLog(mLiveRoomProvider.getDLLogger());
        PluginEventBus.register(this, "player_notice", observer);
        mDebugLog.d("VideoCallBackDriver create");
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        closeVideoCall();
    }

    @Override
    public void onDestroy() {
        this.mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
        // The bus unregistration is posted to the main thread rather than run inline.
        AndroidSchedulers.mainThread().scheduleDirect(() ->
                PluginEventBus.unregister("player_notice", observer));
    }

    @Override
    public void onMessage(String ircTypeKey, String jsonTag) {
        long currentPosition = this.mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
        mDebugLog.d("onMessage ircKey = " + ircTypeKey + "currentPlayTime = " + currentPosition + " , message = " + jsonTag);
        // Only key "125" is handled; every other key is just logged.
        if (TextUtils.equals(ircTypeKey, "125")) {
            try {
                JSONObject object = new JSONObject(jsonTag);
                int startTime = object.optInt("beginTime", 0);
                int endTime = object.optInt("endTime", 0);
                // Drops messages with a negative begin second or with no endTime, which defaults
                // to 0.
                if (startTime < 0 || endTime == 0) {
                    return;
                }
                // Compares whole seconds: a replay at 123456 ms gives 123, so this closes only
                // when endTime is exactly 123.
                if ((int) (currentPosition / 1000L) == endTime) {
                    // 收到结束消息的时候关闭连麦视频
                    closeVideoCall();
                    return;
                }

                JSONObject properties = object.optJSONObject("properties");
                if (properties != null) {
                    String interactionId = properties.optString("interactionId", null);
                    // Without an interactionId nothing is queued and the pager is not opened.
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    JSONArray options = properties.optJSONArray("options");
                    if (options != null) {
                        for (int i = 0; i < options.length(); i++) {
                            JSONObject oneOption = options.optJSONObject(i);
                            // Option times are offsets from the message's beginTime. For example,
                            // beginTime 600 with an option of 10..40 gives an entry covering
                            // seconds 610..640.
                            int oneBeginTime = oneOption.optInt("beginTime");
                            int oneEndTime = oneOption.optInt("endTime");
                            String stuName = oneOption.optString("stuName");
                            String className = oneOption.optString("className");
                            String mp4url = oneOption.optString("mp4url");
                            if (TextUtils.isEmpty(mp4url)) {
                                mp4url = oneOption.optString("hlsurl");
                            }
                            // The URL set persists across messages, so a repeated message adds no
                            // duplicate entries. Options with neither an mp4 nor an hls URL are
                            // skipped.
                            if (!TextUtils.isEmpty(mp4url) && !videoUrlSet.contains(mp4url)) {
                                StudentBackEntity studentBackEntity = new StudentBackEntity("", stuName);
                                studentBackEntity.setBeginTime(startTime + oneBeginTime);
                                studentBackEntity.setEndTime(startTime + oneEndTime);
                                studentBackEntity.setInteractId(interactionId);
                                studentBackEntity.setClassName(className);
                                studentBackEntity.setVideoUrl(mp4url);
                                studentVideoList.add(studentBackEntity);
                                videoUrlSet.add(mp4url);
                            }
                        }
                        if (studentVideoList != null && studentVideoList.size() > 0) {
                            try {
                                // Sorting goes through an array-backed copy because
                                // CopyOnWriteArrayList iterators reject set(); the sorted copy is
                                // appended before the old entries are removed, so a reader never
                                // sees the list empty.
                                List resultList = Arrays.asList(studentVideoList.toArray());
                                Collections.sort(resultList, new Comparator<StudentBackEntity>() {
                                    @Override
                                    public int compare(StudentBackEntity o1, StudentBackEntity o2) {
                                        return Integer.compare(o1.getBeginTime(), o2.getBeginTime());
                                    }
                                });
                                studentVideoList.addAll(resultList);
                                studentVideoList.subList(0, resultList.size()).clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                                mDebugLog.d("StudentVideoList Sort Exception:" + e.getMessage());
                            }
                        }
                    }
                    // Runs even when options is absent or every option was a duplicate. Repeat
                    // calls build the pager only once.
                    openVideoCall();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当前播放的学生视频
     */
    private StudentBackEntity currentVideo;
    /**
     * URLs already queued; this class only adds to it and never removes from it.
     */
    private final Set<String> videoUrlSet = new HashSet<>();
    /**
     * onPlaying iterates this list while onMessage rewrites it; a copy-on-write list lets each
     * iteration work on a stable snapshot.
     */
    private final List<StudentBackEntity> studentVideoList = new CopyOnWriteArrayList<>();
    private final PlayerTimeCallBack playerTimeCallBack = new PlayerTimeCallBack() {

        @Override
        public void onPlaying(long currentPosition, long duration) {
            // Replay position truncated to whole seconds, the same unit as the entries' begin and
            // end.
            int currentInt = (int) (currentPosition / 1000);
            if (isShowing) {
                boolean isVideo = false;
                long seekTo = 0;
                StudentBackEntity streamEntity = null;
                // The loop does not break, so when intervals overlap the last match wins, which in
                // begin-time order is the latest-starting clip. seekTo is the offset into that
                // clip: a replay at 625000 ms with begin 610 gives 15000 ms.
                for (StudentBackEntity studentBackEntity : studentVideoList) {
                    if (currentInt >= studentBackEntity.getBeginTime() &&
                            currentInt < studentBackEntity.getEndTime()) {
                        seekTo = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() - (studentBackEntity.getBeginTime() * 1000);
                        isVideo = true;
                        streamEntity = studentBackEntity;
                    }
                }
                // No clip covers this second and none is playing; on every such tick the render
                // view is cleared and any player is stopped.
                if (!isVideo && currentVideo == null) {
                    XesLog.d("VideoCallBackLog", "没有连麦视频");
                    AndroidSchedulers.mainThread().scheduleDirect(() -> videoCallPager.removeRenderView());
                    if (mPlayer != null) {
                        mPlayer.stopPlay();
                    }
                    return;
                }
                // The clip that was playing has left its window. The view is hidden, the mask is
                // shown again and currentVideo is cleared, so the next matching clip starts fresh.
                if (!isVideo) {
                    mDebugLog.d("当前连麦视频结束: " + currentVideo);
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        mVideoView.setVisibility(View.INVISIBLE);
                        videoCallPager.removeRenderView();
                        videoCallPager.setSpeaker("", "");
                        videoCallPager.showVideoMask(true, 1);
                    });
                    if (mPlayer != null) {
                        mPlayer.stopPlay();
                    }
                    currentVideo = null;
                    return;
                }
                // Switching straight to a different clip: the old player is stopped before the
                // else branch below builds a new one. Entries are compared by identity.
                if (currentVideo != null && streamEntity != null &&
                        currentVideo != streamEntity && mPlayer != null) {
                    mPlayer.stopPlay();
                }
                if (isShowing && currentVideo == streamEntity) {
                    if (mPlayer != null) {
                        long curr = mPlayer.getCurrentPosition();
                        mDebugLog.d("seekTo=" + seekTo + ", stu video current position=" + curr);
                        // After a correction, the drift check is skipped for 5 seconds so the seek
                        // can take effect before drift is measured again.
                        if (System.currentTimeMillis() - syncTime < 5 * 1000L) {
                            return;
                        }
                        // 误差超过3s时校正学生视频的播放进度
                        if (Math.abs(seekTo - curr) > 3000L) {
                            mDebugLog.d("同步播放进度：seekTo=" + seekTo + ", stu video current position=" + curr);
                            syncTime = System.currentTimeMillis();
                            // Seeks 2s past the target. For example, seekTo 15000 with curr 10000
                            // is a drift of 5000, which is over 3000, so the player seeks to
                            // 17000.
                            mPlayer.seekTo(seekTo + 2000L);
                        }
                    }
                } else {
                    // currentVideo is set before the main-thread work is posted, so the next tick
                    // sees the clip as current and goes to drift correction instead of building
                    // another player. onSurfaceCreated also reads its URL from here.
                    currentVideo = streamEntity;
                    long finalSeekTo = seekTo;
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        // The player is created before the view is added. The view's
                        // onSurfaceCreated calls playFile, and onOpenSuccess then seeks to
                        // finalSeekTo.
                        createPlayer(finalSeekTo);
                        videoCallPager.addRenderView(mVideoView);
                        if (currentVideo != null) {
                            videoCallPager.setSpeaker(currentVideo.getName(), currentVideo.getClassName());
                        }
                    });
                    mDebugLog.d("触发了学生连麦视频：position=" + currentPosition + ", seekTo=" + seekTo + currentVideo);
                }

            }
        }

        @Override
        public void onSeiCurrent(long l) {
        }
    };
    /**
     * Time of the last drift correction; it starts at 0, so the first check is never held back.
     */
    private long syncTime;

    /**
     * Mirrors the replay's speed, pause and play onto the clip player. The pause flag is recorded
     * even when no player exists yet.
     */
    private final Observer<PluginEventData> observer = eventData -> {
        String key = eventData.getOperation();
        if (mDebugLog != null) {
            mDebugLog.d("PluginEventBus message " + key);
        }
        if (TextUtils.equals(key, "player_notice_speed")) {
            float speed = eventData.getfloat("player_notice_speed");
            if (mPlayer != null) {
                mPlayer.setSpeed(speed);
            }
        } else if (TextUtils.equals(key, "player_notice_pause")) {
            isPausePlayer = true;
            if (mPlayer != null) {
                mPlayer.pausePlay();
            }
        } else if (TextUtils.equals(key, "player_notice_play")) {
            isPausePlayer = false;
            if (mPlayer != null) {
                mPlayer.startPlay();
            }
        }
    };

    /**
     * Gates onPlaying. It is set right after initPager posts pager creation, so it can be true
     * before the pager exists.
     */
    boolean isShowing = false;

    private void openVideoCall() {
        mDebugLog.d("openVideoCall");
        initPager();
        isShowing = true;
    }

    private void closeVideoCall() {
        // Makes closing idempotent, because both the end-second message and onSeekRangeOut call
        // this method.
        if (!isShowing) {
            return;
        }
        mDebugLog.d("closeVideoCall");
        isShowing = false;
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (videoCallPager != null) {
                videoCallPager.off();
                videoCallPager.removeRenderView();
                videoCallPager.setSpeaker("", "");
                videoCallPager.showVideoMask(true, 1);
                mLiveRoomProvider.removeView(videoCallPager);
            }
        });
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
        currentVideo = null;
        // Destroys the plugin after the view teardown has been posted and the player stopped.
        destroySelf();
    }

    private void initPager() {
        mDebugLog.d("initPlayer start");
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        boolean isPrimary = LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage());
        if (context == null) {
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // The pager and its video view are built only once per driver instance.
            if (videoCallPager == null) {
                videoCallPager = createVideoCallView(context, isPrimary, mBusinessLog);
                videoCallPager.setHandNumVisible(false);
                videoCallPager.on();
                videoCallPager.showVideoMask(true, 1);
                // The pager is placed in the "live_video" region under the key "video_call".
                mLiveRoomProvider.addView(this, videoCallPager, "video_call",
                        new LiveViewRegion("live_video"));
                initVideoView();
            }
        });
    }

    /**
     * Factory hook that subclasses override to supply another layout; the base class returns the
     * horizontal view with isPrimary.
     */
    protected BaseVideoCallView createVideoCallView(Context context, boolean isPrimary, VideoCallLog businessLog) {
        return new VideoCallView(context, isPrimary, true, mBusinessLog);
    }

    private void createPlayer(final long seekTo) {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        EnterConfigProxy enterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        // If context, enter config or user info is missing, it returns without building a player,
        // and mPlayer keeps whatever value it had before.
        if (context == null ||
                enterConfig == null ||
                userInfo == null) {
            return;
        }
        String appId = enterConfig.getAppId();
        String appKey = enterConfig.getAppKey();
        String playServerId = userInfo.getPsim().getPsId();
        String playServerPwd = userInfo.getPsim().getPsPwd();
        mDebugLog.d("createPlayer appId = " + appId + ", psid = " + playServerId);
        mPlayer = new IJKPlayer(appId, appKey, playServerId, playServerPwd);
        mPlayer.initPlayer(new IJKPlayListener() {
            @Override
            public void onVideoSizeChanged(int w, int h) {
                mDebugLog.d("createPlayer:onVideoSizeChanged: width=" + w + ", height=" + h);
                // Fits the clip into the pager's video area while keeping its aspect ratio. A
                // 1280x720 clip in a 320-wide area gives 320x180; a 720x1280 clip in a 400-high
                // area gives 225x400.
                float scaleRate = ((float) w) * 1.0F / ((float) h);
                if (videoCallPager != null) {
                    int width = videoCallPager.getVideoViewWidth();
                    int height = videoCallPager.getVideoViewHeight();
                    ViewGroup.LayoutParams vlp = mVideoView.getLayoutParams();
                    // Landscape clips keep the area's width; portrait or square clips keep its
                    // height.
                    if (scaleRate > 1F) {
                        height = (int) (width / scaleRate);
                    } else {
                        width = (int) (height * scaleRate);
                    }
                    // The view is re-laid out only when the size actually changes.
                    if (vlp.width != width || vlp.height != height) {
                        vlp.width = width;
                        vlp.height = height;
                        mDebugLog.d("videoView lp width=" + vlp.width + ", height=" + vlp.height);
                        mVideoView.setLayoutParams(vlp);
                    }
                }
            }

            @Override
            public void onOpenStart() {

            }

            @Override
            public void onOpenSuccess() {
                mDebugLog.d("createPlayer onOpenSuccess");
                // The clip is opened at offset 0, so the position chosen when the clip was
                // selected is applied here, then playback starts and the mask is hidden.
                mPlayer.setSurfaceHolder(mVideoView.getSurfaceHolder());
                mPlayer.seekTo(seekTo);
                mPlayer.startPlay();
                if (videoCallPager != null) {
                    videoCallPager.showVideoMask(false, 1);
                }
            }

            @Override
            public void onOpenFailed(MediaErrorInfo i) {
                mDebugLog.d("createPlayer onOpenFailed " + i.mErrorCode + " , " + i.mPlayerErrorCode + ", " + i.mErrorMsg);
            }

            @Override
            public void onCloseStart() {

            }

            @Override
            public void onCloseComplete() {

            }

            @Override
            public void onBufferStart() {

            }

            @Override
            public void onBufferComplete() {

            }

            @Override
            public void onPlaying(long l, long l1) {
                // Re-applies a pause that arrived from the bus before or during opening.
                if (isPausePlayer) {
                    mPlayer.pausePlay();
                }
            }

            @Override
            public void serverList(int i, int i1, List<String> list) {

            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onPlaybackComplete() {

            }

            @Override
            public void onPlayError() {
                mDebugLog.d("createPlayer onPlayError");
            }
        });
    }

    private void initVideoView() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        if (context == null) {
            return;
        }
        mVideoView = new LiveVideoView(context);
        mVideoView.setZOrderOnTop(false);
        mVideoView.initialize(context, new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                mDebugLog.d("initVideoView onSurfaceCreated " + holder);
                // The surface is made opaque before the player draws to it.
                holder.setFormat(PixelFormat.OPAQUE);
                if (mPlayer != null) {
                    mPlayer.setSurfaceHolder(holder);
                    // Opens the current clip's URL from offset 0; the real start position is
                    // applied later in onOpenSuccess.
                    mPlayer.playFile(currentVideo.getVideoUrl(), 0, mLiveRoomProvider.getDataStorage().getEnterConfig().getStrategyType());
                }
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
                mDebugLog.d("initVideoView onSurfaceDestroyed " + holder);
                if (mPlayer != null) {
                    // Detaches the player from the surface that is being destroyed.
                    mPlayer.releaseSurface();
                }
            }
        }, true);
    }
}
