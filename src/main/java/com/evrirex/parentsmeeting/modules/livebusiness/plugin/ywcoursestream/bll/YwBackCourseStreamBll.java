/*
 * Drives a muted background course-video player that tracks a position and SEI timestamp reported
 * by its caller. onPlayerPositionChanged picks the course segment covering both values. It then
 * opens that segment's URL at a computed offset, corrects an already open segment by seeking or
 * changing speed, or releases playback when nothing matches. initialize and onCourseWareChange
 * supply the observer and segment list, and initPlayer must create the PlayerService first,
 * because playVideoInternal returns early on a null player. The player listener falls back from
 * the primary URL to the rtmp URL on errors and sets the isOpenSuccess/isVideoSuccess/isPlaying
 * flags that gate seeking and correction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bll;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bean.YwRtcCourseBean;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YwBackCourseStreamBll {

    /**
     * onPlayError stops falling back once mCurRetryCount exceeds this value; the count is reset to
     * 0 whenever a new segment is opened.
     */
    private static final int MAX_RETRY_COUNT = 2;
    private Observer mObserver;
    /**
     * 播放器
     */
    private volatile PlayerService mCurPlayer;
    /**
     * isOpenSuccess is set by onOpenSuccess and consumed by the next onVideoSizeChanged, which
     * then sets isVideoSuccess; isVideoSuccess gates seekTo and checkProgress, and both flags are
     * cleared on every new open.
     */
    private boolean isOpenSuccess = false;
    private boolean isVideoSuccess = false;
    private boolean isPlaying = false;
    /**
     * When true, the rtmp URL is always used and playVideoInternal tries to play a local file
     * resolved from it and the segment's planId.
     */
    private boolean isLocal = false;
    /**
     * Base speed from setBackGroundPlayerSpeed; checkProgress scales it by 1.5 or 0.5 to catch up
     * or slow down, and returns to it when in sync.
     */
    private float mPlaySpeed = 1.0f;
    /**
     * 上次seek的时间戳
     */
    private long lastSeekTimeStamp;
    /**
     * 当前的重试次数
     */
    private int mCurRetryCount = 0;
    /**
     * 是否硬解码
     */
    protected boolean mIsHWCodec = false;
    /**
     * 播放视频操作锁
     */
    protected Object mOpenLock = new Object();

    /**
     * mUrl is the URL being played and mRtmpUrl its fallback; they are equal after a fallback or
     * in local mode, which disables further fallback, and both are null after quitPlayUrl.
     */
    private String mUrl;
    private String mRtmpUrl;


    private YwRtcCourseBean mCurCourseBean;

    public interface Observer {

        void initPlayCourseStream();

        LiveVideoView getLiveVideoView();

        void onPlayStateChange(boolean isPlaying);

        void log(int type, String msg, boolean isSync);
    }

    private VPlayerCallBack.VPlayerListener vPlayerServiceListener = new VPlayerCallBack.VPlayerListener() {
        @Override
        public void onOpenStart() {
        }

        @Override
        public void onOpenSuccess() {
            isOpenSuccess = true;
            if (mObserver != null) {
                mObserver.log(11, "", isLocal);
            }
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            // An open failure marks playback stopped and retries through onPlayError only while
            // the current URL is not already the fallback.
            isPlaying = false;
            if (mObserver != null) {
                mObserver.onPlayStateChange(isPlaying);
                mObserver.log(13, " on open failed and ... arg1 = " + what + " arg2 = " + extra, isLocal);
            }
            if (!TextUtils.equals(mUrl, mRtmpUrl)) {
                onPlayError();
            }
        }

        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferComplete() {

        }

        @Override
        public void onPlaying(long currentPosition, long duration) {

        }

        @Override
        public void onPlayError() {
            if (mObserver != null) {
                mObserver.log(13, "on play error", isLocal);
            }
            // Once more than MAX_RETRY_COUNT fallbacks have happened, errors are only logged.
            if (mCurRetryCount > MAX_RETRY_COUNT) {
                return;
            }
            if (!TextUtils.equals(mUrl, mRtmpUrl)) {
                if (mObserver != null) {
                    mObserver.log(
                            14, "play m3u8 url error, change mp4 url m3u8Url: " + mUrl + " mp4Url: " + mRtmpUrl, isLocal
                    );
                }
                // After this switch mUrl equals mRtmpUrl, so a later error on the fallback URL
                // does not start another retry.
                mUrl = mRtmpUrl;
                releasePlayer();
                playVideoInternal(0);
                mCurRetryCount++;
            }
        }

        @Override
        public void onPlaybackComplete() {
        }

        @Override
        public void onCloseStart() {

        }

        @Override
        public void onCloseComplete() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Only the first size change after a successful open reports playing; clearing
            // isOpenSuccess keeps later size changes from notifying again.
            if (isOpenSuccess) {
                isPlaying = true;
                if (mObserver != null) {
                    mObserver.onPlayStateChange(isPlaying);
                }
                isOpenSuccess = false;
                isVideoSuccess = true;
            }
        }

        @Override
        public void onHWRenderFailed() {

        }

        @Override
        public void onDownloadRateChanged(int kbPerSec) {

        }

        @Override
        public void getPSServerList(int cur, int total, boolean modeChange) {

        }

        @Override
        public void onSeekComplete() {

        }
    };
    private VideoView.SurfaceCallback surfaceCallback = new VideoView.SurfaceCallback() {
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The surface is released only for an initialized player, so a destroyed view does not
            // touch a player that was never opened.
            if (mCurPlayer != null && mCurPlayer.isInitialized()) {
                mCurPlayer.releaseSurface();
            }
        }
    };
    private ArrayList<YwRtcCourseBean> courseBeans = new ArrayList<>();

    /**
     * Called on each position update: it scans courseBeans in order, stops at the first segment
     * whose windows match, and then opens, corrects or quits.
     */
    public void onPlayerPositionChanged(long packetPlayerPosition, long packetRtcCurSeiTimestamp) {
        long backGroundPlayerPosition = packetPlayerPosition;
        //sei 时间戳
        long backGroundSei = packetRtcCurSeiTimestamp;
        // nowSecond is compared with beginTime/endTime and multiplied by 1000 for the seek, so it
        // is treated as seconds.
        long nowSecond = XesTimerUtils.gennerSecond(backGroundPlayerPosition);
        //查找当前时间所在的课件，命中的课件没有地址时不再继续查找
        YwRtcCourseBean curCourseBean = null;
        for (int i = 0; i < courseBeans.size(); i++) {
            YwRtcCourseBean courseBean = courseBeans.get(i);
            // A normal match needs the SEI inside [videobeginTime, videoEndTime] and nowSecond
            // inside [beginTime, endTime], bounds inclusive. A segment flagged isLast50Point also
            // matches on the lower bounds alone. Either way the scan stops, and a matched segment
            // with an empty backUpUrl leaves curCourseBean null, which leads to quitPlayUrl.
            if ((backGroundSei >= courseBean.videobeginTime && backGroundSei <= courseBean.videoEndTime) && (nowSecond >= courseBean.beginTime && nowSecond <= courseBean.endTime)) {
                if (!TextUtils.isEmpty(courseBean.backUpUrl)) {
                    curCourseBean = courseBean;
                }
                break;
            } else if (backGroundSei >= courseBean.videobeginTime && nowSecond >= courseBean.beginTime && courseBean.isLast50Point) {
                if (!TextUtils.isEmpty(courseBean.backUpUrl)) {
                    curCourseBean = courseBean;
                }
                break;
            }
        }
        if (curCourseBean != null) {
            // A new open happens only when there is no player or mUrl matches neither URL of the
            // chosen segment; otherwise the same segment is kept and only corrected.
            if (mCurPlayer == null || !(TextUtils.equals(mUrl, curCourseBean.backUpUrl) || TextUtils.equals(mUrl,
                    curCourseBean.rtmpBackUpUrl))) {
                isPlaying = false;
                if (mObserver != null) {
                    mObserver.initPlayCourseStream();
                }
                mCurCourseBean = curCourseBean;
                mUrl = mCurCourseBean.backUpUrl;
                mRtmpUrl = mCurCourseBean.rtmpBackUpUrl;
                if (TextUtils.isEmpty(mUrl)) {
                    mUrl = mRtmpUrl;
                }
                if (isLocal) {
                    mUrl = mRtmpUrl;
                }
                if (mObserver != null) {
                    mObserver.onPlayStateChange(isPlaying);
                }
                lastSeekTimeStamp = 0;
                mCurRetryCount = 0;
                // Example: nowSecond 130 and beginTime 100 give seek 30000 ms. For a segment
                // spanning 100 to 120 that is at least 20000, so a non-last segment restarts at 0.
                long seek = (nowSecond - mCurCourseBean.beginTime) * 1000L;
                if (seek <= 0) {
                    seek = 0;
                }
                //如果超出了播放时长则从头播放
                if (seek >= (mCurCourseBean.endTime - mCurCourseBean.beginTime) * 1000L
                        && !mCurCourseBean.isLast50Point) {
                    seek = 0L;
                }
                playVideoInternal(seek);
            } else {
                //在同一段课程中，矫正时间
                checkProgress(curCourseBean, backGroundSei);
            }
        } else {
            quitPlayUrl();
        }

    }


    /**
     * 两次seek间隔需超过2s，位置按整秒对齐
     */
    private boolean seekTo(long pos) {
        // Seeks are throttled to one per 2 s and floored to whole seconds, e.g. 12345 becomes
        // 12000. Because playVideoInternal also stamps lastSeekTimeStamp, no correction seek
        // happens within 2 s of opening. A false result tells checkProgress not to call start.
        if (System.currentTimeMillis() - lastSeekTimeStamp > 2000) {
            pos = (pos / 1000) * 1000;
            if (isInitialized() && isVideoSuccess) {
                mCurPlayer.seekTo(pos);
                lastSeekTimeStamp = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    /**
     * 如果课件已经结束，退出播放
     */
    private void quitPlayUrl() {
        // The player is released only when a URL was set, while the state is always cleared and
        // the observer told playback stopped.
        if (!TextUtils.isEmpty(mUrl)) {
            releasePlayer();
        }
        isPlaying = false;
        mRtmpUrl = null;
        mUrl = null;
        if (mObserver != null) {
            mObserver.onPlayStateChange(false);
        }

    }

    /**
     * 修复进度---矫正真正的进度！
     */
    private void checkProgress(YwRtcCourseBean curCourseBean, long packetRtcCurSeiTimestamp) {
        //如果视频没有播放起来放弃此次矫正
        if (!isVideoSuccess) {
            return;
        }
        //如果total小于5s也放弃此次矫正
        long total = getTotalVideoSize(curCourseBean);
        // total comes from the player's duration or, before that is known, from the segment
        // length; streams of 5 s or less are never corrected.
        if (total <= 5 * 1000) {
            return;
        }

        long cur = mCurPlayer == null ? 0 : mCurPlayer.getCurrentSeiTimetamp();
        //sei还未获取到，过滤该判断
        if (cur != 0 && packetRtcCurSeiTimestamp != 0) {
            // offset is the expected SEI minus the player's SEI, so positive means the background
            // video is behind. Example: offset 7000 at position 40000 seeks to 47000 unless that
            // passes total. An offset of 300 only raises speed to 1.5 times mPlaySpeed.
            long offset = packetRtcCurSeiTimestamp - cur;
            //如果相差5s
            if (offset > 5 * 1000) {
                if (mCurPlayer != null) {
                    long pos = mCurPlayer.getCurrentPosition() + offset;
                    if (pos < 0) {
                        pos = 0;
                    }
                    if (pos > total) {
                        return;
                    }
                    //如果假如seek 有效
                    if (seekTo(pos)) {
                        mCurPlayer.start();
                    }
                }
            } else if (offset < -5 * 1000) {
                if (mCurPlayer != null) {
                    long pos = mCurPlayer.getCurrentPosition() + offset;
                    if (pos < 0) {
                        // A backward seek that would land before 0 is dropped rather than clamped.
                        return;
                    }
                    //如果假如seek 有效
                    if (seekTo(pos)) {
                        mCurPlayer.start();
                    }
                }
            } else if (offset > 200) {
                setCourseStreamPlayerSpeed(1.5f * mPlaySpeed);
            } else if (offset < -200) {
                setCourseStreamPlayerSpeed(0.5f * mPlaySpeed);
            } else {
                setCourseStreamPlayerSpeed(mPlaySpeed);
            }
        }
    }


    /**
     * 初始化播放器
     */
    public void initPlayer(Context context, LiveVideoView liveVideoView) {
        // The view gets surfaceCallback so the player's surface is released when the view's
        // surface is destroyed; the new player starts muted.
        liveVideoView.initialize(context, surfaceCallback, mIsHWCodec);
        mCurPlayer = new PlayerService(context, true);
        mCurPlayer.onCreate();
        mCurPlayer.setVideoPhoneState(new VideoPhoneState() {
            @Override
            public void state(boolean phoneState) {

            }
        });
        mCurPlayer.setVolume(0,0);
    }


    /**
     * Releases the current stream, then reconfigures and opens mUrl under mOpenLock so
     * playerReleaseAndStopSync cannot interleave. The millisecond seek is passed as whole seconds,
     * e.g. 30500 becomes 30.
     */
    private void playVideoInternal(long seek) {
        if (mCurPlayer == null) {
            return;
        }
        if (mUrl == null) {
            return;
        }
        releasePlayer();
        synchronized (mOpenLock) {
            //设置视频回调
            mCurPlayer.setVPlayerListener(vPlayerServiceListener);
            setDisplay();
            mCurPlayer.psInit("ps", 0, vPlayerServiceListener, mIsHWCodec);
            //设置精准模式
            mCurPlayer.seekToAccurate();
            if (mCurPlayer.getPlayer() instanceof PSIJK) {
                mCurPlayer.getPlayer().setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(),
                        UserBll.getInstance().getMyUserInfoEntity().getStuId()
                );
            }
            String playUrl = mUrl;
            if (isLocal) {
                // In local mode a file found for the URL and planId replaces the URL; if none is
                // found, the URL itself is played.
                String file = CourseResourceUtil.getVideoCourseFileByPlanId(mUrl, "" + mCurCourseBean.planId);
                if (!TextUtils.isEmpty(file)) {
                    playUrl = file;
                }
            }
            if (playUrl != null) {
                try {
                    mCurPlayer.playFile(playUrl, (int) (seek / 1000));
                    lastSeekTimeStamp = System.currentTimeMillis();
                    if (vPlayerServiceListener != null) {
                        vPlayerServiceListener.onOpenStart();
                    }
                    mCurPlayer.setVolume(0, 0);
                    // Clearing the flags makes seeking and correction wait for onOpenSuccess and
                    // onVideoSizeChanged from this new stream.
                    isOpenSuccess = false;
                    isVideoSuccess = false;
                    if (mObserver != null) {
                        mObserver.log(12, "", isLocal);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isPlaying = false;
                    if (mObserver != null) {
                        mObserver.onPlayStateChange(false);
                        mObserver.log(13, "播放文件出错 1  " + e.toString(), isLocal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isPlaying = false;
                    if (mObserver != null) {
                        mObserver.onPlayStateChange(false);
                        mObserver.log(13, "播放文件出错 2  " + e.toString(), isLocal);
                    }
                }

            }
        }
    }

    private void setDisplay() {
        // The display is bound only when the observer provides a view; otherwise the player opens
        // without one.
        if (mObserver != null && mObserver.getLiveVideoView() != null && mCurPlayer != null) {
            mCurPlayer.setDisplay(mObserver.getLiveVideoView().getHolder());
        }
    }

    private long getTotalVideoSize(YwRtcCourseBean curCourseBean) {
        // A positive player duration is preferred; otherwise the segment span in ms is used, and 0
        // is returned when neither is available.
        if (mCurPlayer != null && mCurPlayer.getDuration() > 0) {
            return mCurPlayer.getDuration();
        } else {
            if (curCourseBean != null) {
                return 1000L * (curCourseBean.endTime - curCourseBean.beginTime);
            }
        }
        return 0L;
    }


    private void setCourseStreamPlayerSpeed(float speed) {
        if (mCurPlayer != null) {
            // Skips setSpeed when the speed is unchanged, since checkProgress runs on every
            // position update.
            if (mCurPlayer.getSpeed() == speed) {
                return;
            }
            mCurPlayer.setSpeed(speed);
        }
    }

    private void playerReleaseAndStopSync() {
        // Shares mOpenLock with playVideoInternal so a full release cannot run in the middle of an
        // open.
        synchronized (mOpenLock) {
            if (mCurPlayer != null) {
                mCurPlayer.release();
                mCurPlayer.releaseContext();
            }
        }
    }


    public void startPlayer() {
        if (isInitialized()) {
            mCurPlayer.start();
        }
    }

    public void pausePlayer() {
        if (isInitialized()) {
            mCurPlayer.pause();
        }
    }

    /**
     * Stops the current stream but keeps the PlayerService for reuse; any exception is only
     * logged.
     */
    private void releasePlayer() {
        try {
            if (mCurPlayer != null) {
                mCurPlayer.release();
                mCurPlayer.psStop();
            }
        } catch (Exception e) {
            Log.e("YwCourseStreamBack", " release player =  " + e.toString());
        }
    }

    private boolean isInitialized() {
        return mCurPlayer != null && mCurPlayer.isInitialized();
    }

    public void initialize(Observer observer, boolean isLocal) {
        mObserver = observer;
        this.isLocal = isLocal;
    }

    /**
     * Replaces the segment list; the next onPlayerPositionChanged scans the new list.
     */
    public void onCourseWareChange(List<YwRtcCourseBean> ywRtcCourseBeans) {
        courseBeans.clear();
        courseBeans.addAll(ywRtcCourseBeans);
    }

    /**
     * The full release of the player and its context runs only if the player is still initialized
     * and not playing after onDestroy.
     */
    public void onDestroy() {
        if (mCurPlayer != null) {
            mCurPlayer.onDestroy();
        }
        if (isInitialized()) {
            if (!mCurPlayer.isPlaying()) {
                if (mCurPlayer != null) {
                    playerReleaseAndStopSync();
                }
            }
        }
    }


    /**
     * The new base speed takes effect at the next checkProgress speed adjustment.
     */
    public void setBackGroundPlayerSpeed(float speed) {
        this.mPlaySpeed = speed;
    }
}
