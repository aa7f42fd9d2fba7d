/*
 * Plays a video during a live class, driven by "media_video" and "mode" messages. onTopic starts
 * the video when the topic is published and the room is "in-class", seeking to the time elapsed
 * since the video's begin time. A changed URL or begin time restarts it, and an unpublished topic
 * stops it. mCurrentMode starts from room data and follows "mode" messages; switching to
 * "in-training" destroys the plugin. The driver is its own play listener and closes the video when
 * it completes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.IVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPlayListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPluginBll;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPluginDriver extends BaseLivePluginDriver implements VideoPlayListener, IVideoPluginProvider {
    protected VideoPluginBll mVideoPluginBll;
    protected String mCurUrl;
    protected long mVideoBeginTime;
    /**
     * Set while a video is shown, so repeated topics for the same video don't restart it.
     */
    protected boolean isPlay;
    protected String mCurrentMode;

    public VideoPluginDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
    }

    /**
     * Must run before any playback; onTopic calls it lazily when the helper is still null.
     */
    public void init() {
        mVideoPluginBll = createVideoPluginBll();
        mVideoPluginBll.setVideoPlayListener(this);
        mVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(mInitModuleJsonStr));
    }

    /**
     * Protected so a subclass can supply its own helper. It is passed false here, where the
     * playback driver passes true.
     */
    protected VideoPluginBll createVideoPluginBll() {
        return new VideoPluginBll(mLiveRoomProvider.getWeakRefContext().get(),
                VideoPluginConfig.getUseVideoPreCacheFlag(mLiveRoomProvider.getWeakRefContext().get(),
                        mLiveRoomProvider.getDataStorage().getPlanInfo().getId()), this, false, mLiveRoomProvider.getDataStorage());
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mVideoPluginBll != null) {
            mVideoPluginBll.onPause();
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mVideoPluginBll != null) {
            mVideoPluginBll.onResume();
        }
    }

    public void onTopic(JSONObject msgData) {
        JSONObject object = msgData.optJSONObject("media_video");
        if (object == null) {
            return;
        }
        // Publication is accepted either as the number 1 or as the boolean true.
        boolean pub = object.optInt("pub") == 1 || object.optBoolean("pub");
        if (pub && "in-class".equals(mCurrentMode)) {
            if (mVideoPluginBll == null) {
                init();
            }
            String videoUrl = object.optString("videoUrl");
            // The difference from server time is multiplied by 1000 for milliseconds. Example:
            // server time 1000 and beginTime 940 give a start of 60000. A beginTime later than
            // server time clamps to 0.
            long videoBeginTime = object.optLong("beginTime");
            // 已播放时长（毫秒），作为起播位置
            long playPosition = Math.max(mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime() -
                    videoBeginTime, 0) * 1000;
            if (videoUrl == null) {
                return;
            }
            // A running video is stopped only when the URL or begin time differs. The same topic
            // repeated keeps isPlay true, so the start below is skipped.
            if (mCurUrl != null && (!videoUrl.equals(mCurUrl) || videoBeginTime != mVideoBeginTime)) {
                if (mVideoPluginBll != null) {
                    mVideoPluginBll.dismissAndStop();
                    isPlay = false;
                }
            }
            mVideoBeginTime = videoBeginTime;
            if (mVideoPluginBll != null && !isPlay) {
                mCurUrl = videoUrl;
                isPlay = true;
                mVideoPluginBll.showAndPlay(videoUrl, playPosition);
            }
        } else {
            // Covers an unpublished topic or a mode other than "in-class"; it has an effect only
            // while a video is playing.
            if (mVideoPluginBll != null && isPlay) {
                mVideoPluginBll.dismissAndStop();
                isPlay = false;
                mCurUrl = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The helper is stopped and released but not nulled.
        if (mVideoPluginBll != null) {
            mVideoPluginBll.dismissAndStop();
            mVideoPluginBll.onDestroy();
        }
    }

    /**
     * Clearing the state lets a later topic with the same URL play again.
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

    @Override
    public void onPlayError() {

    }

    @Override
    public void onPlayFailed() {

    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject object = new JSONObject(message);
            // "media_video" is handled only in class. A "mode" message acts only when the mode
            // really changes, and a parse failure is printed and ignored.
            if ("in-class".equals(mCurrentMode) && TextUtils.equals(ircTypeKey, "media_video")) {
                onTopic(object);
            } else if (TextUtils.equals(ircTypeKey, "mode")) {
                String mode = object.optString("mode");
                if (!TextUtils.equals(mCurrentMode, mode)) {
                    mCurrentMode = mode;
                    if ("in-training".equals(mode)) {
                        destroySelf();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addView(BaseLivePluginView view) {
        // Placed in the "ppt" region at the level configured for "videoPlugin", as in the playback
        // driver.
        mLiveRoomProvider.addView(this, view, mPluginConfData.getViewLevel("videoPlugin"), new LiveViewRegion("ppt"));
    }

    @Override
    public void removeView(BaseLivePluginView view) {
        mLiveRoomProvider.removeView(view);
    }
}
