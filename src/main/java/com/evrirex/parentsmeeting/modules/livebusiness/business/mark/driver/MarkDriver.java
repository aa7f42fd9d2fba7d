/*
 * Drives the live-class marking feature. onCreate takes the media controller, bottom bar, player
 * and video view from the shared map. onLiveInited sets the class-ready flag, shows the mark
 * button and registers player callbacks, and the first successful stream open builds and wires a
 * LiveMarkBll. Until that object exists, topic and progress events only update isClassReady, which
 * is handed over when it is created; after that they go straight to the LiveMarkBll. Open
 * failures, buffer timeouts, open starts and playback completion set the video to not ready, and
 * pause and destroy are passed on to the same object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.SampleLiveVPlayerListener;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VideoChatStartChange;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTextureView;

import java.util.HashMap;

import org.json.JSONObject;

public class MarkDriver extends LiveBaseBll implements TopicAction, ProgressAction {
    private LiveMarkBll liveMarkBll;
    private LiveMediaController mediaController;
    private PlayerService vPlayer;
    /**
     * Class-started state kept while liveMarkBll does not exist yet and copied into it on
     * creation; for recorded lives it starts false and turns true on an "onclass" topic or
     * positive progress.
     */
    private boolean isClassReady;
    /**
     * Ensures the video-chat listener is registered at most once, even when onOpenSuccess runs
     * repeatedly while liveMarkBll is still null, for example because mLiveBll or controllerBottom
     * is missing.
     */
    private boolean chatStartChangeAdded;
    private BaseLiveMediaControllerBottom controllerBottom;
    VideoView videoView;
    /**
     * Obtained lazily once in onOpenSuccess, either by inflating a ViewStub or from an already
     * present view.
     */
    LiveTextureView liveTextureView;

    public MarkDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public MarkDriver(Activity context, String liveId, int stuCouId) {
        super(context, liveId, stuCouId);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // The casts assume the host stored these types under these keys; a missing key leaves the
        // field null, which setMarkBtnVisbility checks for controllerBottom and onOpenSuccess
        // checks for vPlayer.
        mediaController = (LiveMediaController) data.get("mMediaController");
        controllerBottom = (BaseLiveMediaControllerBottom) data.get("liveMediaControllerBottom");
        vPlayer = (PlayerService) data.get("vPlayer");
        videoView = (VideoView) data.get("videoView");
    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        super.onModeChange(oldMode, newMode, isPresent);
        if (liveMarkBll != null) {
            // Deferred through post(), and isInTraningMode() is read when the runnable runs, not
            // when the mode change arrives; nothing is posted while liveMarkBll is still null.
            post(new Runnable() {
                @Override
                public void run() {
                    liveMarkBll.onTeacherModeChange(isInTraningMode());
                }
            });
        }
    }

    /**
     * 互动区域,是否显示打点按钮
     *
     * @param visbility
     */
    private void setMarkBtnVisbility(int visbility) {
        // Does nothing when the bottom bar or the mark container is absent; the inner icon is set
        // to a fixed 0.6 alpha on every call, whatever the visibility passed.
        if (controllerBottom != null) {
            View viewById = controllerBottom.findViewById(R.id.live_business_fl_mark_container);
            if (viewById != null) {
                viewById.setVisibility(visbility);
                // 设置透明度
                ((ImageView) viewById.findViewById(R.id.live_business_media_bottom_mark_iv)).setAlpha(0.6f);
            }
        }

    }


    /**
     * 视频初始化
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        //初始化视频是否在房间
        if (getInfo.isRecordedLive()) {
            isClassReady = false;
        } else {
            LiveGetInfo.LiveStatus liveStatus = getInfo.getLiveStatus();
            if (liveStatus != null) {
                isClassReady = liveStatus.isStartClass();
            }
        }
        // In 1v6 and record-danmu patterns the button is left in whatever state the layout gives
        // it.
        if(!LiveVideoConfig.is1v6(mGetInfo.getPattern()) && !LiveVideoConfig.isRecordDanmu(mGetInfo.getPattern())){
            setMarkBtnVisbility(View.VISIBLE);
        }

        // A new listener is added on every onLiveInited call; each callback except onOpenSuccess
        // only clears video-ready and does nothing while liveMarkBll is null.
        VPlayerListenerReg vPlayerListener = ProxUtil.getProxUtil().get(activity, VPlayerListenerReg.class);
        SampleLiveVPlayerListener sampleLiveVPlayerListener = new SampleLiveVPlayerListener() {
            @Override
            public void onBufferTimeOutRun() {
                if (liveMarkBll != null) {
                    liveMarkBll.setVideoReady(false);
                }
            }

            @Override
            public void onOpenFailed(int i, int i1) {
                if (liveMarkBll != null) {
                    liveMarkBll.setVideoReady(false);
                }
            }

            @Override
            public void onOpenSuccess() {
                // Qualified with MarkDriver.this because the anonymous listener has its own
                // onOpenSuccess and a bare call would recurse into it.
                MarkDriver.this.onOpenSuccess();
            }

            @Override
            public void onOpenStart() {
                super.onOpenStart();
                if (liveMarkBll != null) {
                    liveMarkBll.setVideoReady(false);
                }
            }

            @Override
            public void onPlaybackComplete() {
                if (liveMarkBll != null) {
                    liveMarkBll.setVideoReady(false);
                }
            }
        };
        vPlayerListener.addVPlayerListener(sampleLiveVPlayerListener);
    }

    /**
     * Runs on every successful open. Without vPlayer it returns at once, so liveMarkBll stays
     * null. The first open that also has mLiveBll and controllerBottom builds liveMarkBll, and
     * later opens only re-run initData.
     */
    private void onOpenSuccess() {
        if (vPlayer == null) {
            return;
        }
        if (liveMarkBll == null) {
            VideoChatStartChange instance = getInstance(VideoChatStartChange.class);
            // The chat listener reads liveMarkBll when it fires, so chat changes reported before
            // creation are dropped.
            if (instance != null && !chatStartChangeAdded) {
                chatStartChangeAdded = true;
                instance.addVideoChatStatrtChange(new VideoChatStartChange.ChatStartChange() {
                    @Override
                    public void onVideoChatStartChange(boolean isVideoChat) {
                        if (liveMarkBll != null) {
                            liveMarkBll.setOnChat(isVideoChat);
                        }
                    }
                });
            }
            if (mLiveBll != null && controllerBottom != null) {
                if(liveTextureView == null) {
                    // Searches the activity first and then this object's own findViewById.
                    // Inflating a ViewStub removes it from the hierarchy, so when no stub is found
                    // the already inflated texture view is looked up by its own id.
                    ViewStub vsCourseVideoVideoTexture = (ViewStub) activity.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vs_course_video_video_texture);
                    if(vsCourseVideoVideoTexture == null){
                        vsCourseVideoVideoTexture = (ViewStub) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vs_course_video_video_texture);
                    }
                    if (vsCourseVideoVideoTexture == null) {
                        liveTextureView = (LiveTextureView) activity.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.ltv_course_video_video_texture);
                    } else {
                        liveTextureView = (LiveTextureView) vsCourseVideoVideoTexture.inflate();
                    }
                    if (liveTextureView != null) {
                        // Shares the player with the texture view and copies the video view's
                        // layout params so both cover the same area.
                        liveTextureView.vPlayer = vPlayer;
                        liveTextureView.setLayoutParams(videoView.getLayoutParams());
                    }
                }
                // All setters run before initView, initData and onOpenScuccess, so those calls see
                // the live id, bottom bar, HTTP action, time offset, controller, live info and the
                // class-ready flag gathered so far.
                liveMarkBll = new LiveMarkBll(mContext, vPlayer);
                liveMarkBll.setLiveId(mLiveId);
                liveMarkBll.setLiveMediaControllerBottom(controllerBottom);
                liveMarkBll.setHttpAction(getLiveHttpAction());
                liveMarkBll.setSysTimeOffset(mLiveBll.getSysTimeOffset());
                liveMarkBll.setMediaController(mediaController);
                liveMarkBll.setGetInfo(mGetInfo);
                // Hands over the readiness collected from onLiveInited, onTopic and progress
                // before the object existed.
                liveMarkBll.setClassReady(isClassReady);
                liveMarkBll.initView();
                liveMarkBll.initData();
                liveMarkBll.onOpenScuccess(isInTraningMode());
            }

        } else {
            // Later opens only reload data; isClassReady is not pushed again here.
            liveMarkBll.initData();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (liveMarkBll != null) {
            liveMarkBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveMarkBll != null) {
            liveMarkBll.onDestroy();
        }
    }


    /**
     * 通过topic判断是否上课
     */
    @Override
    public void onTopic(LiveTopic oldTopic, JSONObject topicObj, boolean isPresent) {
        // A null topic is ignored; the class counts as started only when classmode equals
        // "onclass".
        if (topicObj != null) {
            String mode = topicObj.optString("classmode");
            boolean onClass = "onclass".equals(mode);
            // For recorded lives the local flag follows the topic both ways, but liveMarkBll is
            // only told when it becomes true, so a later non-"onclass" topic does not revoke
            // readiness there.
            if (mGetInfo != null && mGetInfo.isRecordedLive()) {
                isClassReady = onClass;
                if (onClass) {
                    if (liveMarkBll != null) {
                        liveMarkBll.setClassReady(true);
                    }
                }
                return;
            }
            // For other lives, once liveMarkBll exists it receives the value directly and the
            // local flag is no longer updated.
            if (liveMarkBll != null) {
                liveMarkBll.setClassReady(onClass);
            } else {
                isClassReady = onClass;
            }
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        resetRecordedClassReady(progress);
    }

    /**
     * 直播进度大于0，视频就已经是在房间内
     * @param progress
     */
    private void resetRecordedClassReady(int progress) {
        //录播时，进度大于0，视频就已经是在房间内
        if (progress > 0) {
            // Only changes false to true and only for recorded lives. With progress 0 nothing
            // happens; with progress 15 on a recorded live whose flag is false, the flag becomes
            // true and liveMarkBll is told if it exists.
            if (!isClassReady) {
                if (mGetInfo != null && mGetInfo.isRecordedLive()) {
                    isClassReady = true;
                    if (liveMarkBll != null) {
                        liveMarkBll.setClassReady(true);
                    }
                }
            }
        }
    }

    @Override
    public void onProgressBegin(int progress) {
        // Progress begin and progress change go through the same one-way check.
        resetRecordedClassReady(progress);
    }
}
