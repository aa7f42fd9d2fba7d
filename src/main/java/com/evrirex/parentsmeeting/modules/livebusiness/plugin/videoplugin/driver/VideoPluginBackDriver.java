/*
 * Shows short video clips while a recorded lesson is played back, following the playback timeline.
 * Messages of category "142" that pass the playback-start check are stored as millisecond ranges
 * mapped to a video URL. Each progress callback posts work to the main handler. That work finds
 * the range holding the current position and starts the clip at the matching offset, re-seeks it
 * when it drifts, or stops it and calls destroySelf when no range holds the position. Play, pause,
 * mode and speed events come through the plugin event bus and are forwarded to the VideoPluginBll
 * helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.IVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPlayListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.VideoPluginBll;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPluginBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack, IVideoPluginProvider, Observer<PluginEventData> {
    private Logger logger = LoggerFactory.getLogger("VideoPluginBackDriver");
    private VideoPluginBll videoPluginBll;

    private boolean isVideoPlaying;
    /**
     * Keys are int[] {beginMs, endMs}, and arrays compare by identity, so the same range received
     * twice becomes a second entry rather than replacing the first. Lookups therefore only iterate
     * the key set.
     */
    private Map<int[], String> mDataMap;
    /**
     * Together with mStartPos, this names the clip now playing (its URL and range start), which
     * lets onPlaying tell a continuing clip from a new one.
     */
    private String mCurUrl;
    private int mStartPos;
    private boolean isOnPause;
    /**
     * The last requested rate is kept so it can be re-applied after each start, re-seek and
     * successful open.
     */
    private float mCurSpeed = 1f;

    private final String CATEGORY_VIDEO_PLUGIN = "142";

    /**
     * Registers for player time callbacks and "player_notice" events. onDestroy removes both only
     * while mDataMap is still non-null, so a second onDestroy skips them.
     */
    public VideoPluginBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "player_notice", this);

        mDataMap = new HashMap<>();
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        isOnPause = true;
        if (videoPluginBll != null) {
            videoPluginBll.onPause();
        }
    }

    /**
     * The helper is released first. Nulling mDataMap after clearing it also makes any onPlaying
     * runnable still queued return early.
     */
    @Override
    public void onDestroy() {
        if (videoPluginBll != null) {
            videoPluginBll.onDestroy();
            videoPluginBll = null;
        }
        if (mDataMap != null) {
            mDataMap.clear();
            mDataMap = null;

            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
            PluginEventBus.unregister("player_notice", this);
        }
    }

    /**
     * Only "in-training" is handled, and only once a helper exists: the current clip state is
     * reset before destroySelf.
     */
    public void onModeChange(String mode) {
        if ("in-training".equals(mode)) {
            if (videoPluginBll != null) {
                videoPluginBll.dismissAndStop();
                mCurUrl = null;
                mStartPos = 0;
                isVideoPlaying = false;
                destroySelf();
            }
        }
    }

    /**
     * Pause and start act only while a clip is playing; the pause flag is cleared even when
     * nothing plays.
     */
    public void onPausePlayer() {
        if (videoPluginBll != null && isVideoPlaying) {
            videoPluginBll.pausePlayer();
        }
    }

    public void onStartPlayer() {
        isOnPause = false;
        if (videoPluginBll != null && isVideoPlaying) {
            videoPluginBll.startPlayer();
            // Speed is set again after starting so the resumed clip keeps the rate last given to
            // setSpeed.
            videoPluginBll.setSpeed(mCurSpeed);
        }
    }

    public void setSpeed(float speed) {
        // Stored even with no clip playing, so the next start or open uses it.
        this.mCurSpeed = speed;
        if (videoPluginBll != null && isVideoPlaying) {
            videoPluginBll.setSpeed(speed);
        }
    }

    @Override
    public void onSeiCurrent(long currentSei) {

    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        logger.d("irc type : " + ircTypeKey + "  message : " + message);
        mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();

        // Only messages accepted by this check are parsed. Any other message stops the current
        // clip and destroys the plugin, whether or not a helper exists.
        if (CheckPlayBackTimeUtils.isPlayBackMessageStart(this.mLiveRoomProvider, message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                if (CATEGORY_VIDEO_PLUGIN.equals(ircTypeKey)) {
                    int beginTime = jsonObject.optInt("beginTime");
                    int endTime = jsonObject.optInt("endTime");

                    JSONObject objectProperties = jsonObject.optJSONObject("properties");
                    String videoUrl = "";
                    if (objectProperties != null) {
                        videoUrl = objectProperties.optString("videoUrl");
                    }
                    // Message times are seconds and are stored as milliseconds. For example,
                    // beginTime 12 and endTime 45 give {12000, 45000}, and these are compared
                    // directly with the position in onPlaying. Missing properties leave the URL as
                    // "".
                    int[] timeArr = new int[]{beginTime * 1000, endTime * 1000};
                    mDataMap.put(timeArr, videoUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (videoPluginBll != null) {
                videoPluginBll.dismissAndStop();
                mCurUrl = null;
                mStartPos = 0;
                isVideoPlaying = false;
            }
            destroySelf();
        }
    }

    @Override
    public void onPlaying(final long position, final long duration) {
        // Nothing is posted until at least one range exists, so no helper is built before data
        // arrives.
        if (mDataMap != null && !mDataMap.isEmpty()) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Rechecked on the main thread because onDestroy may have nulled the map after
                    // this task was posted.
                    if (mDataMap == null) {
                        return;
                    }
                    if (videoPluginBll == null) {
                        // The helper is created lazily on the first tick that has ranges. It is
                        // passed true here, where VideoPluginDriver passes false.
                        videoPluginBll = new VideoPluginBll(mLiveRoomProvider.getWeakRefContext().get(),
                                VideoPluginConfig.getUseVideoPreCacheFlag(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId()), VideoPluginBackDriver.this, true, mLiveRoomProvider.getDataStorage());
                        videoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(mInitModuleJsonStr));
                    }

                    boolean isExists = false;
                    if (mDataMap != null) {
                        // The first range found that holds the position wins. HashMap order is
                        // unspecified, so for overlapping ranges the choice is arbitrary.
                        for (int[] key : mDataMap.keySet()) {
                            int beginTime = key[0];
                            int endTime = key[1];
                            String value = mDataMap.get(key);
                            // Ranges are half-open: a position equal to endTime falls outside and,
                            // with no other match, ends the clip.
                            if (position >= beginTime && position < endTime) {
                                isExists = true;
                                if (value.equals(mCurUrl) && beginTime == mStartPos) {
                                    // 同一个视频内进度偏差过大时，重新定位播放位置
                                    long pos = videoPluginBll.getPos();
                                    // Expected clip offset minus actual offset. Example: position
                                    // 20000, beginTime 12000, pos 4000 gives a diff of 4000. That
                                    // is above 3000 at speed 1, so the clip seeks to 8000. At
                                    // speed 2 the limit is 6000 and no seek happens. A seek
                                    // happens only after a successful open and within the clip
                                    // duration.
                                    long diff = position - beginTime - pos;
                                    if (Math.abs(diff) > 3000 * mCurSpeed && videoPluginBll.isPlaySuccess()) {
                                        long seekPos = pos + diff;
                                        if (seekPos < videoPluginBll.getDuration()) {
                                            videoPluginBll.seekTo(seekPos);
                                            videoPluginBll.startPlayer();
                                            videoPluginBll.setSpeed(mCurSpeed);
                                        }
                                    }
                                    break;
                                }
                                // A different URL or range start: the old clip is stopped before
                                // the new one opens at offset position minus beginTime.
                                if (isVideoPlaying && videoPluginBll != null) {
                                    videoPluginBll.dismissAndStop();
                                    mCurUrl = null;
                                    mStartPos = 0;
                                    isVideoPlaying = false;
                                }
                                if (videoPluginBll != null) {
                                    mCurUrl = value;
                                    // A fresh listener is set for each new clip so its open
                                    // success applies mCurSpeed.
                                    videoPluginBll.setVideoPlayListener(new PlayListener());
                                    videoPluginBll.showAndPlay(value, position - beginTime);
                                    mStartPos = beginTime;
                                    isVideoPlaying = true;
                                }
                                break;
                            }
                        }
                    }

                    // 当前进度不在任何视频区间内时，停止播放并销毁插件
                    if (!isExists && videoPluginBll != null) {
                        videoPluginBll.dismissAndStop();
                        mCurUrl = null;
                        mStartPos = 0;
                        isVideoPlaying = false;
                        destroySelf();
                    }
                }
            });
        }
    }

    @Override
    public void addView(BaseLivePluginView view) {
        // Placed in the "ppt" region at the level configured for "videoPlugin".
        mLiveRoomProvider.addView(this, view, mPluginConfData.getViewLevel("videoPlugin"), new LiveViewRegion("ppt"));
    }

    @Override
    public void removeView(BaseLivePluginView view) {
        mLiveRoomProvider.removeView(view);
    }


    /**
     * Only a successful open is acted on, by applying the current speed; errors and completion are
     * ignored.
     */
    class PlayListener implements VideoPlayListener {

        @Override
        public void onPlayError() {
        }

        @Override
        public void onPlaybackComplete() {

        }

        @Override
        public void onPlayFailed() {
        }

        @Override
        public void onOpenSuccess() {
            if (videoPluginBll != null) {
                videoPluginBll.setSpeed(mCurSpeed);
            }
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Unknown operations are ignored, and a speed event missing its value falls back to 1.
        switch (pluginEventData.getOperation()) {
            case "player_notice_play":
                onStartPlayer();
                break;
            case "player_notice_pause":
                onPausePlayer();
                break;
            case "player_change_mode":
                onModeChange(pluginEventData.getString("player_mode"));
                break;
            case "player_notice_speed":
                setSpeed(pluginEventData.optFloat("player_notice_speed", 1f));
                break;
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // destroySelf is posted to the main handler rather than called on the current thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                destroySelf();
            }
        });
    }
}
