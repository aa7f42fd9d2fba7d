/*
 * Shows a video clip over a live class in sync with the live timeline, driven by topic messages.
 * initView creates the VideoPluginBll and sets this class as its play listener, so it must run
 * before onLiveInited, which sets volume without a null check. onTopic reads the media_video
 * object: when it is published and the mode is in-class, the URL starts at an offset derived from
 * server-adjusted time and switches if the URL or begin time changed; otherwise the clip stops.
 * isPlay and mCurUrl track the shown clip, and playback completion clears both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPlayListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPluginBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public class VideoPluginDriver extends LiveBaseBll implements TopicAction, VideoPlayListener {
    private VideoPluginBll mVideoPluginBll;
    /**
     * Blocks restarting the same clip when repeated topics arrive.
     */
    private boolean isPlay;
    private String mCurUrl;
    /**
     * Begin time of the current clip in seconds, compared with each topic's beginTime to detect a
     * restart.
     */
    private long mVideoBeginTime;

    public VideoPluginDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
    }

    @Override
    public void initView() {
        super.initView();
        mVideoPluginBll = new VideoPluginBll(mContext, liveViewAction, false);
        mVideoPluginBll.setVideoPlayListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPluginBll != null) {
            mVideoPluginBll.onPause();
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (getInfo != null) {
            LivePlugin plugin = mGetInfo.getLivePluginByModuleId(213);
            float volume = VideoPluginUtils.getVideoVolume(plugin);
            mVideoPluginBll.setVolume(volume);
        }
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject object, boolean isNoticeModeChange) {
        JSONObject video = object.optJSONObject("media_video");
        if (video != null) {
            int vstop = video.optInt("pub");
            // Published is accepted as either integer 1 or boolean true.
            boolean pub = vstop == 1 || video.optBoolean("pub");
            if (pub && "in-class".equals(topic.getMode())) {
                String videoUrl = video.optString("videoUrl");
                long beginTime = video.optLong("beginTime");
                //与直播同步
                long delayTime = System.currentTimeMillis() / 1000 + mLiveBll.getSysTimeOffset() - beginTime;
                // Elapsed seconds since beginTime on the server-offset clock, clamped so a future
                // beginTime starts at 0. Example: now 1000, offset 0, begin 990 gives 10, so
                // playback starts at 10000 ms.
                delayTime = Math.max(0, delayTime);
                long startTime = delayTime * 1000;
                if (videoUrl == null) {
                    return;
                }
                // Only checked once a clip has played; the first clip goes straight to start.
                if (mCurUrl != null && (!videoUrl.equals(mCurUrl) || beginTime != mVideoBeginTime)) {
                    // 上一个视频链接不相同或者开始时间不相同需要切换播放
                    if (mVideoPluginBll != null) {
                        mVideoPluginBll.dismissAndStop();
                        isPlay = false;
                    }
                }
                // Updated even when nothing restarts, so the next topic compares against the
                // latest value.
                mVideoBeginTime = beginTime;
                if (mVideoPluginBll != null && !isPlay) {
                    isPlay = true;
                    mCurUrl = videoUrl;
                    mVideoPluginBll.showAndPlay(videoUrl, startTime);
                }
            } else {
                // Not published or not in-class, so any shown clip is hidden and the state reset.
                if (mVideoPluginBll != null && isPlay) {
                    mVideoPluginBll.dismissAndStop();
                    isPlay = false;
                    mCurUrl = null;
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoPluginBll != null) {
            mVideoPluginBll.onDestroy();
        }
    }

    @Override
    public void onPlayFailed() {

    }

    @Override
    public void onPlayError() {

    }

    /**
     * After completion, isPlay and mCurUrl are cleared, so a later topic still marked published
     * starts the clip again at the current offset.
     */
    @Override
    public void onPlaybackComplete() {
        if (mVideoPluginBll != null) {
            if (isPlay) {
                mVideoPluginBll.dismissAndStop();
                isPlay = false;
                mCurUrl = null;
            }
        }
    }

    @Override
    public void onOpenSuccess() {

    }
}
