/*
 * Plays courseware video driven by whiteboard signal messages rather than by user input.
 * onUnSupportActionList picks the newest video-business action in a batch and records its
 * timestamp and courseware id. It then either dispatches the action at once in in-class mode, or
 * stores it so changeMode can dispatch it later. dispatchSignal turns the action type into play,
 * pause, stop or a volume change, and start positions are derived from the gap between the current
 * SEI time and the signal time. showAndPlay prefers local cached or offline files over the remote
 * URL and defers playback to onSurfaceCreated when no surface exists yet. onPlayerPositionChanged
 * closes the video once SEI time passes the signal time plus the video duration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin.proto.WXVideoPlayData;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPluginBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.video.DoPSVideoHandle;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

/**
 * 多路直播视频信号业务
 * 视频播放由视频信令数据驱动播放
 *
 */
public class SignalVideoPluginBll extends VideoPluginBll {
    /**
     * Last signal received; it is kept even outside in-class mode so that changeMode can replay it
     * later.
     */
    private WXVideoPlayData.WXVideoData mCurrentData;
    /**
     * Starts empty, so the first changeMode call with any non-empty mode is never skipped as a
     * repeat.
     */
    private String mCurrentMode = "";
    private boolean isVideoPlaying;
    //视频业务类型
    private static final int BUSINESS_TYPE_VIDEO = 1;
    /**
     * Milliseconds; in live mode it is recomputed from the clock on each start, while in playback
     * it comes only from setSeiTimestamp.
     */
    private long mCurrentSeiTimestamp;
    /**
     * Timestamp of the newest video action, the reference point for start offsets and for the
     * end-of-video check.
     */
    private long mSignalTimestamp;
    private long mOffsetTime;

    private String mCurPageKey;
    private String mCourseWareId;

    public SignalVideoPluginBll(Context context, com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction liveViewAction, long offsetTime, boolean isPlayBack) {
        super(context, liveViewAction, isPlayBack);
        // Stored in milliseconds because it is added to System.currentTimeMillis() when computing
        // the live SEI time.
        mOffsetTime = offsetTime * 1000;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        logger.i("onSurfaceCreated");
        // If the player can resume and the signal says it is playing and not paused, playback
        // restarts at the current video size and this method returns early.
        if (mIsCanPlay && vPlayer.needResume() && isVideoPlaying && !isVideoPlayerPaused) {
            setVideoSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());
            setDisplay();
            vPlayer.setState(0);
            startPlayer();
            return;
        } else if (isVideoPlaying && !isVideoPlayerPaused || isAddInPause) {
            setDisplay();
        } else {
            // Otherwise the player is started and then paused 100 ms later, leaving it loaded but
            // stopped.
            setVideoSize(vPlayer.getVideoWidth(), vPlayer.getVideoHeight());// 初始化view高度
            setDisplay();
            vPlayer.setState(0);
            startPlayer();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pausePlayer();
                }
            }, 100);
        }
        // Covers showAndPlay having run before the surface existed: the URL is ready, but playback
        // was held back until now.
        if (mIsCanPlay && !isInitialized() && !isPlayNow) {
            playVideoInternal();
        }
    }

    private void dispatchSignal(WXVideoPlayData.WXVideoData data) {
        // Type 0 starts playback and applies volume. Type 3 starts only if not already playing,
        // then applies volume. Type 4 only changes volume. Type 1 pauses at the signal time. Type
        // 2 stops. Any other value is ignored.
        int action = data.getTypeValue();
        switch (action) {
            case 0:
                startPlayVideoInternal(data);
                changeVolume(data);
                logger.i(" start play and volume = " + mVolume);
                break;
            case 3:
                if (!isVideoPlaying) {
                    startPlayVideoInternal(data);
                    logger.i("play video volume change  start...");
                }
                changeVolume(data);
                logger.i("start   play video volume = " + mVolume);
                break;
            case 4:
                changeVolume(data);
                logger.i("pause  play video volume = " + mVolume);
                break;
            case 1:
                isVideoPlaying = false;
                mCurrentData = data;
                // Signal time is in seconds, so a time of 12 gives a pause position of 12,000 ms.
                startPos = data.getTime() * 1000;
                // If the player never played successfully, it is loaded in paused mode instead of
                // seeking a player that has nothing loaded.
                if (!isPlaySuccess) {
                    isAddInPause = true;
                    showAndPlay(data.getUrl(), mSignalTimestamp);
                } else {
                    seekTo(data.getTime() * 1000);
                    pausePlayer();
                }
                logger.i("action pause = " + data.getTime());
                break;
            case 2:
                isVideoPlaying = false;
                mCurrentData = data;
                dismissAndStop();
                logger.i("action stop");
                break;
            default:

                break;
        }
    }


    private void changeVolume(WXVideoPlayData.WXVideoData data) {
        if (data == null) {
            return;
        }
        // Signals with version 0.0 leave the current volume unchanged.
        if (data.getVersion() == 0.0f) {
            return;
        }
        mVolume = data.getVolume();
        if (vPlayer != null) {
            vPlayer.setVolume(mVolume, mVolume);
        }
    }


    private void startPlayVideoInternal(WXVideoPlayData.WXVideoData data) {
        isVideoPlaying = true;

        //直播时，当前时间的sei值需要实时给出
        if (!isPlayBack) {
            mCurrentSeiTimestamp = System.currentTimeMillis() + mOffsetTime;
        }

        logger.i("curSei = " + mCurrentSeiTimestamp + "  sigSei = " + mSignalTimestamp);
        logger.i("pos = " + (mCurrentSeiTimestamp - mSignalTimestamp) + " + " + data.getTime() * 1000);

        // Example: the SEI time is 10,000 ms past the signal and the data time is 5 s, so startPos
        // is 10,000 + 5,000 = 15,000 ms; when SEI is not later than the signal, playback starts at
        // the data time alone.
        if (mCurrentSeiTimestamp > mSignalTimestamp) {
            startPos = mCurrentSeiTimestamp - mSignalTimestamp + data.getTime() * 1000;
        } else {
            startPos = data.getTime() * 1000;
        }

        isAddInPause = false;

        // When the same URL is already loaded, the player seeks only if it has drifted more than
        // 900 ms from the computed position; smaller drift just resumes if needed.
        if (mCurrentData != null && data.getUrl().equals(mCurrentUrl)) {
            if (Math.abs(mCurrentPosition - startPos) > 900) {
                mCurrentData = data;
                if (isNeedPause) {//如果需要暂停就重新播一下
                    startPlayer();
                }
                if (!needDismissLoading) {
                    seekTo(startPos);
                }
                logger.i("action seek to = " + startPos);
            } else {
                if (isNeedPause) {//如果需要暂停就重新播一下
                    startPlayer();
                }
                logger.i("repeat play action = " + data.getTime());
            }
        } else {
            // No earlier signal or a different URL means the video must be reloaded from scratch.
            mCurrentData = data;
            showAndPlay(data.getUrl(), mSignalTimestamp);
            logger.i("action play" + startPos);
        }
    }

    /**
     * 播放视频
     *
     * @param url               播放地址，传入预缓存地址时直接本地播放
     * @param time              时间戳，用于定位课件缓存目录
     */
    @Override
    public void showAndPlay(String url, long time) {
        RoomBinaryMsgListenerMgr.getInstance().executeOnSignalVideoStateChange(true);
        mCurrentUrl = url;

        // View changes are posted to the handler, and the root view is detached before it is added
        // again, since Android rejects adding a view that already has a parent.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPager != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The margins confine the video to the rectangle from (x2, y2) to (x3, y4) of
                    // the shared screen layout points.
                    params.setMargins(LiveVideoPoint.getInstance().x2, LiveVideoPoint.getInstance().y2, LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3, LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4);
                    if (mPager.getRootView().getParent() != null) {
                        liveViewAction.removeView(mPager.getRootView());
                    }
                    liveViewAction.addView(LiveVideoLevel.LEVEL_VIDEO_PLUGIN, mPager.getRootView(), params);
                }
            }
        });

        // Lookup order: course directory by signal time, then the pre-download cache, then, when
        // playing offline, the offline file; if none is found, the remote URL is used.
        String localUrl = LocalResourcePathUtil.getVideoLocalPath(url, mPlanId, mCourseWareId, time);
        //上述方法无数据时使用预缓存、之前下载的数据
        if (localUrl.isEmpty()) {
            String saveName = DoPSVideoHandle.getVideoPlugPath(url);
            localUrl = CoursePreDownloadUtils.getResourceForPath(saveName);
            //离线播放时，存在离线本地文件则优先使用
            if (mIsLocal) {
                String offline = getOfflineLocalPath(url);
                localUrl = TextUtils.isEmpty(offline) ? localUrl : offline;
            }
        }
        // A null or empty local result keeps the remote URL.
        if (localUrl != null) {
            logger.i("url = " + url + "  localUrl = " + localUrl);
            url = !localUrl.isEmpty() ? localUrl : url;
        }

        mUrl = url;
        mIsCanPlay = true;
        startTime = System.currentTimeMillis();
        logger.i("showAndPlay = " + mSurfaceCreated);

        // Without a surface only mUrl and mIsCanPlay are set, and onSurfaceCreated starts playback
        // later.
        if (mSurfaceCreated) {
            isPlayNow = true;
            playVideoInternal();
        }

    }

    private String getOfflineLocalPath(String url) {
        String localUrl = CourseResourceUtil.getVideoCourseFileByPlanId(url, mPlanId);
        // Fallback that joins the URL path to the signal courseware resource directory; an
        // exception leaves the first lookup's result in place.
        if (TextUtils.isEmpty(localUrl)) { //方法解析出现问题，历史兼容方式
            File file;
            try {
                String folderPath = CourseResourceUtil.getSignalCourseWareResDir(mPlanId);
                String filename = Uri.parse(url).getPath();
                file = new File(folderPath, filename);
                if (file.exists()) {
                    localUrl = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localUrl;
    }

    /**
     * 回放拖动进度校准
     */
    private void onSeekComplete() {
        if (isPlayBack && vPlayer != null && vPlayer.isPlaying() && mCurrentData != null) {
            // Re-sync happens only when SEI lies inside the window from the signal time to the
            // signal time plus the duration; the repeated start then seeks if the drift exceeds
            // 900 ms.
            if (mCurrentSeiTimestamp > mSignalTimestamp
                    && mCurrentSeiTimestamp < mSignalTimestamp + vPlayer.getDuration()) {
                startPlayVideoInternal(mCurrentData);
            }
        }
    }

    public void setSeiTimestamp(long sei) {
        if (sei > 0) {
            mCurrentSeiTimestamp = sei;
        }
    }

    public boolean isVideoPlaying() {
        return isVideoPlaying;
    }

    private boolean isVideoPlayerPaused;

    public void setVideoPlayerPaused(boolean videoPlayerPaused) {
        isVideoPlayerPaused = videoPlayerPaused;
    }

    public void onUnSupportActionList(List<WXWBAction> actionDatas, boolean fromHistory) {
        // Walks the list from its end so that the newest video action wins, and stops at the first
        // one found.
        ListIterator<WXWBAction> it = actionDatas.listIterator(actionDatas.size());
        boolean isHas = false;
        while (it.hasPrevious()) {
            WXWBAction data = it.previous();
            int messageType = data.getMessageType();
            if (messageType == 1000) {
                int businessType = data.getBusinessType();
                if (businessType == BUSINESS_TYPE_VIDEO) {
                    WXVideoPlayData.WXVideoData business;
                    try {
                        business = data.getBusiness(WXVideoPlayData.WXVideoData.class);
                        mCourseWareId = data.getCourseId();
                        mSignalTimestamp = data.getTimestamp();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    isHas = true;
                    try {
                        if ("in-class".equals(mCurrentMode)) {
                            mCurPageKey = data.getPageKey();
                            dispatchSignal(business);
                        } else {
                            // Outside in-class the signal is only stored, and the method returns
                            // before the stop check below.
                            mCurrentData = business;
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        // A batch with no video action while a video is playing means the video has ended, so it
        // is closed.
        if (isHas == false && isPlayNow) {
            mCurrentData = null;
            isVideoPlaying = false;
            dismissAndStop();
        }
    }

    public void switchCourseWare(CourseWareBean currentCourseWare) {
        String currentPageKey = currentCourseWare.getKey();
        // A page change stops the video only if it had played successfully; the key is updated
        // either way.
        if (!TextUtils.equals(mCurPageKey, currentPageKey)) {
            //翻页结束视频
            if (isPlaySuccess) {
                dismissAndStop();
            }
            mCurPageKey = currentPageKey;
        }
    }

    public void changeMode(String mode) {
        if (mCurrentMode.equals(mode)) {
            return;
        }
        mCurrentMode = mode;
        // Entering in-class replays the stored signal; any other mode, or in-class with no stored
        // signal, stops the video.
        if ("in-class".equals(mode) && mCurrentData != null) {
            dispatchSignal(mCurrentData);
        } else {
            isVideoPlaying = false;
            dismissAndStop();
        }
    }

    private long lastPosition;

    public void onPlayerPositionChanged(long position) {
        // A jump of more than 2,000 ms between position reports is treated as a seek and triggers
        // re-sync.
        if (Math.abs((position - lastPosition)) > 2 * 1000) {
            onSeekComplete();
        }
        //回放时当前sei早于信号节点则直接关闭，否则判断是否超出视频时长
        boolean checkByDuration = !isPlayBack || TextUtils.isEmpty(mCurrentUrl) || mCurrentSeiTimestamp + 100 >= mSignalTimestamp;
        boolean dismiss = true;
        if (checkByDuration) {
            //判断播放器是否超时
            dismiss = vPlayer != null && vPlayer.getDuration() > 0 && mSignalTimestamp > 0
                    && mCurrentSeiTimestamp + 100 > mSignalTimestamp + vPlayer.getDuration();
        }
        if (dismiss) {
            logger.i("dismiss by sei " + mCurrentSeiTimestamp);
            dismissAndStop();
        }
        // Updated after the checks so the next call measures the jump from this report.
        lastPosition = position;
    }

    public void onResultComplete() {
        dismissAndStop();
    }
}
