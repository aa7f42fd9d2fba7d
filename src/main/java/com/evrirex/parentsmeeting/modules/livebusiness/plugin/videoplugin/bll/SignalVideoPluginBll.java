/*
 * Drives the video plugin from whiteboard signals. onUnSupportActionList takes the newest video
 * action, records its courseware id and timestamp, then dispatches it in "in-class" mode or parks
 * it in mCurrentData for changeMode to replay later. dispatchSignal turns the action type into
 * play, pause, stop or volume changes. Play starts at an offset measured by how far the stream's
 * SEI timestamp has moved past the signal timestamp. setSeiTimestamp and onPlayerPositionChanged
 * watch that timeline and post stop or replay runnables to LiveMainHandler, which onDestroy
 * clears. Player state such as startPos, vPlayer and mCurrentUrl comes from VideoPluginBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.ISignalVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.LocalResourcePathUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bridge.VideoPluginEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.proto.WXVideoPlayData;
import com.evrirex.parentsmeeting.modules.livepublic.video.DoPSVideoHandle;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

public class SignalVideoPluginBll extends VideoPluginBll {

    private static final int BUSINESS_TYPE_VIDEO = 1;

    private String mCurPageKey;
    /**
     * 记录触发信号时的时间戳
     */
    private long mSignalTimestamp;
    private long mCurrentSeiTimestamp;

    private boolean isVideoPlaying;
    private boolean isVideoPlayerPaused;
    private WXVideoPlayData.WXVideoData mCurrentData;

    private String mCurrentMode = "";

    private long lastPosition;
    private String mCourseWareId;

    /**
     * Single instances are used, so calling removeCallbacks before post leaves at most one pending
     * stop or replay.
     */
    private Runnable dismissStopRunnable = new Runnable() {
        @Override
        public void run() {
            //结束掉视频播放
            dismissAndStop();
        }
    };

    private Runnable playVideoRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads mCurrentData when it runs, so a signal cleared in the meantime is skipped.
            if (mCurrentData != null) {
                startPlayVideoInternal(mCurrentData);
            }
        }
    };

    public SignalVideoPluginBll(Context context, boolean usePreCache, ISignalVideoPluginProvider videoProvider, boolean isPlayBack, DataStorage dataStorage) {
        super(context, usePreCache, videoProvider, isPlayBack, dataStorage);
    }

    private void dispatchSignal(WXVideoPlayData.WXVideoData mWXVideoData) {
        // Type values other than 0 to 4 fall through the switch and change nothing.
        int action = mWXVideoData.getTypeValue();
        switch (action) {
            case 0:
                //播放
                startPlayVideoInternal(mWXVideoData);
                changeVolume(mWXVideoData);
                logger.i(" start play and volume = " + mVolume);
                break;

            case 1:
                //暂停
                isVideoPlaying = false;
                // The pause position is the signal's time times 1000, so a later play resumes from
                // there. Before a successful play, the video is loaded with isAddInPause set
                // instead of being seeked.
                startPos = mWXVideoData.getTime() * 1000;
                mCurrentData = mWXVideoData;
                if (isPlaySuccess) {
                    seekTo(mWXVideoData.getTime() * 1000);
                    pausePlayer();
                } else {
                    isAddInPause = true;
                    showAndPlay(mWXVideoData.getUrl(), mSignalTimestamp);
                }
                logger.i("action pause = " + mWXVideoData.getTime());
                break;

            case 2:
                //停止
                isVideoPlaying = false;
                mCurrentData = mWXVideoData;
                dismissAndStop();
                logger.i("action stop");
                break;

            case 4:
                //仅调整音量
                changeVolume(mWXVideoData);
                logger.i("pause  play video volume = " + mVolume);
                break;

            case 3:
                //调整音量，未播放时先开始播放
                if (!isVideoPlaying) {
                    startPlayVideoInternal(mWXVideoData);
                    logger.i("play video volume change  start...");
                }
                changeVolume(mWXVideoData);
                logger.i("start   play video volume = " + mVolume);
                break;

        }
    }

    private void changeVolume(WXVideoPlayData.WXVideoData mWXVideoData) {
        if (mWXVideoData == null) return; //防止信号空指针

        if (mWXVideoData.getVersion() == 0) return; // version 为 0 的信号不处理音量

        // Applied to both channels. Without a player, only mVolume is stored.
        mVolume = mWXVideoData.getVolume();
        if (vPlayer != null) {
            vPlayer.setVolume(mVolume, mVolume);
        }
    }

    /**
     * 内部方法调用才会真正的去进行视频相关的播放
     */
    private void startPlayVideoInternal(WXVideoPlayData.WXVideoData mWXVideoData) {
        isVideoPlaying = true;
        if (!isPlayBack && videoProvider instanceof ISignalVideoPluginProvider) {
            // In live mode the SEI time is read from the provider and multiplied by 1000. In
            // playback it comes from setSeiTimestamp instead.
            mCurrentSeiTimestamp = ((ISignalVideoPluginProvider) videoProvider).getCurrentTimestamp() * 1000L;
        }
        logger.i("curSei = " + mCurrentSeiTimestamp + "  sigSei = " + mSignalTimestamp);
        logger.i("pos = " + (mCurrentSeiTimestamp - mSignalTimestamp) + " + " + mWXVideoData.getTime() * 1000);
        // For example, signal timestamp 10 000, current SEI 13 000 and signal time 5 give startPos
        // 3 000 + 5 000 = 8 000. When the SEI is not past the signal, only the signal's own time
        // is used.
        if (mCurrentSeiTimestamp > mSignalTimestamp) {
            startPos = mCurrentSeiTimestamp - mSignalTimestamp + mWXVideoData.getTime() * 1000;
        } else {
            startPos = mWXVideoData.getTime() * 1000;
        }
        isAddInPause = false;

        // Same URL already loaded: the player seeks only when it has drifted more than 900 from
        // the target. For example, a position of 8 500 against 8 000 differs by 500, so no seek. A
        // different URL, or no current data, reloads through showAndPlay.
        if (mCurrentData != null && mWXVideoData.getUrl().equals(mCurrentUrl)) {
            if (Math.abs(mCurrentPosition - startPos) > 900) {
                mCurrentData = mWXVideoData;
                if (isNeedPause) {
                    startPlayer();
                }
                // The seek is skipped while needDismissLoading is set.
                if (!needDismissLoading) {
                    seekTo(startPos);
                }
                logger.i("action seek to = " + startPos);
            } else {
                if (isNeedPause) {
                    startPlayer();
                }
                logger.i("repeat play action = " + mWXVideoData.getTime());
            }
        } else {
            mCurrentData = mWXVideoData;
            showAndPlay(mWXVideoData.getUrl(), mSignalTimestamp);
            logger.i("action play" + startPos);
        }
    }

    @Override
    public void showAndPlay(String url, long signalTimestamp) {
        //通知视频插件显示
        VideoPluginEventBridge.showVideoPluginListener(SignalVideoPluginBll.class, true);
        mCurrentUrl = url;
        videoProvider.addView(mPager);
        // Lookup order: the courseware download folder for this signal, then the pre-download
        // path, and, when mIsLocal, the offline course resource, which replaces the pre-download
        // result if found. If all come back empty, the network URL is played.
        String videoPath = LocalResourcePathUtil.getVideoLocalPath(url, mPlanId, mCourseWareId, signalTimestamp);
        if (videoPath.isEmpty()) {
            videoPath = CoursePreDownloadUtils.getResourceForPath(DoPSVideoHandle.getVideoPlugPath(url));
            //本地播放时优先使用离线课件资源
            if (mIsLocal) {
                String resourceUri = getOfflineLocalPath(url);
                if (!TextUtils.isEmpty(resourceUri)) {
                    videoPath = resourceUri;
                }
            }
        }
        if (videoPath != null) {
            logger.i("url = " + url + "  localUrl = " + videoPath);
            if (!videoPath.isEmpty()) {
                url = videoPath;
            }
        }
        // mUrl holds the chosen source, while mCurrentUrl keeps the signal's URL, which
        // startPlayVideoInternal compares against.
        mUrl = url;
        mIsCanPlay = true;
        startTime = System.currentTimeMillis();
        isPlayNow = true;
        playVideoInternal();
    }

    /**
     * 查找本地资源，先按场次查找课件文件，找不到再到信号课件资源目录下查找
     */
    private String getOfflineLocalPath(String url) {
        // The plan's course file is tried first. Otherwise the URL path is joined under the signal
        // resource folder. Failures are printed, and the result may be empty.
        String resourceUri = CourseResourceUtil.getVideoCourseFileByPlanId(url, mPlanId);
        if(TextUtils.isEmpty(resourceUri)) {
            try {
                String dir = CourseResourceUtil.getSignalCourseWareResDir(mPlanId);
                String path = Uri.parse(url).getPath();
                File file = new File(dir, path);
                if (file.exists()) {
                    resourceUri = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resourceUri;
    }

    public void setSeiTimestamp(long timestamp) {
        // Non-positive timestamps are ignored, so the last good value stays.
        if (timestamp > 0) {
            mCurrentSeiTimestamp = timestamp;
            // Allows 100 of slack. For example, with signal 10 000, an SEI of 9 950 keeps the
            // video, but 9 800 gives 9 900 < 10 000 and posts a stop.
            if (isPlayBack && !TextUtils.isEmpty(mCurrentUrl) && mCurrentSeiTimestamp + 100 < mSignalTimestamp) {
                //回放进度早于信号时间，结束视频
                logger.i("dismiss by sei " + mCurrentSeiTimestamp);
                LiveMainHandler.removeCallbacks(dismissStopRunnable);
                LiveMainHandler.post(dismissStopRunnable);
            }
        }
    }

    public boolean isVideoPlaying() {
        return isVideoPlaying;
    }

    public void setVideoPlayerPaused(boolean paused) {
        isVideoPlayerPaused = paused;
    }

    /**
     * IWBAction 播放视频
     */
    public void onUnSupportActionList(List<WXWBAction> wxActionList) {
        boolean flag = true;
        // Walks from the end, so the newest video action wins, and the first match ends the loop.
        for (ListIterator<WXWBAction> listIt = wxActionList.listIterator(wxActionList.size()); listIt.hasPrevious(); ) {
            WXWBAction wxwbAction = listIt.previous();
            if (wxwbAction.getMessageType() == 1000 && wxwbAction.getBusinessType() == BUSINESS_TYPE_VIDEO) {
                try {
                    WXVideoPlayData.WXVideoData wxVideoData = wxwbAction.getBusiness(WXVideoPlayData.WXVideoData.class);
                    mCourseWareId = wxwbAction.getCourseId();
                    mSignalTimestamp = wxwbAction.getTimestamp();
                    // Marks that a video action was present. If none was found while something is
                    // playing, the video is stopped below.
                    flag = false;
                    //视频信号只有在互动时才进行处理
                    if ("in-class".equals(mCurrentMode)) {
                        mCurPageKey = wxwbAction.getPageKey();
                        dispatchSignal(wxVideoData);
                    } else {
                        // Outside "in-class" the signal is kept and the method returns, which also
                        // skips the stop check.
                        mCurrentData = wxVideoData;
                        return;
                    }
                    break;
                } catch (Exception e) {
                    // If getBusiness throws, flag is still true, so a playing video is then
                    // stopped.
                    e.printStackTrace();
                    break;
                }
            }
        }
        if (flag && isPlayNow) {
            mCurrentData = null;
            isVideoPlaying = false;
            dismissAndStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so no queued stop or replay fires afterwards.
        LiveMainHandler.removeCallbacks(dismissStopRunnable);
        LiveMainHandler.removeCallbacks(playVideoRunnable);
    }

    public void changeMode(String mode) {
        // Repeating the same mode does nothing. Because the start value is "", the first non-empty
        // mode always proceeds. Any mode other than "in-class", or "in-class" with no parked
        // signal, stops the video.
        if (mCurrentMode.equals(mode)) {
            return;
        }
        mCurrentMode = mode;
        if ("in-class".equals(mode) && mCurrentData != null) {
            dispatchSignal(mCurrentData);
        } else {
            isVideoPlaying = false;
            dismissAndStop();
        }
    }

    public void switchCourseWare(CourseWareBean courseWareBean) {
        String pageKey = courseWareBean.getKey();
        // On a page change the video stops only if it had played successfully, and the key is
        // updated either way.
        if (!TextUtils.equals(mCurPageKey, pageKey)) {
            if (isPlaySuccess) {
                dismissAndStop();
            }
            mCurPageKey = pageKey;
        }
    }

    public void onPlayerPositionChanged(long position) {
        // A jump of more than 2000 from the last reported position counts as a seek, for example 5
        // 000 to 9 000. Since lastPosition starts at 0, a first report above 2000 also counts.
        if (Math.abs(position - lastPosition) > 2000) {
            //进度跳变超过两秒才做seekcomplete操作
            onSeekComplete();
        }

        if (isPlayBack && !TextUtils.isEmpty(mCurrentUrl) && mCurrentSeiTimestamp + 100 < mSignalTimestamp) {
            //回放进度早于信号时间，结束视频
            logger.i("dismiss by sei " + mCurrentSeiTimestamp);
            LiveMainHandler.removeCallbacks(dismissStopRunnable);
            LiveMainHandler.post(dismissStopRunnable);
        } else if (vPlayer != null && vPlayer.getDuration() > 0 && mSignalTimestamp > 0 && mCurrentSeiTimestamp + 100 > mSignalTimestamp + vPlayer.getDuration()) {
            //进度已超出视频时长，结束视频
            logger.i("dismiss by sei " + mCurrentSeiTimestamp);
            LiveMainHandler.removeCallbacks(dismissStopRunnable);
            LiveMainHandler.post(dismissStopRunnable);
        }
        lastPosition = position;
    }

    private void onSeekComplete() {
        if (isPlayBack && vPlayer != null && vPlayer.isPlaying() && mCurrentData != null) {
            // Only while the SEI lies strictly inside the signal's window is the last signal
            // replayed, so startPlayVideoInternal recomputes the offset and seeks to match.
            if (mCurrentSeiTimestamp > mSignalTimestamp && mCurrentSeiTimestamp < mSignalTimestamp + vPlayer.getDuration()) {
                LiveMainHandler.removeCallbacks(playVideoRunnable);
                LiveMainHandler.post(playVideoRunnable);
            }
        }
    }
}
