/*
 * Plays category-142 video clips over a recorded lesson and keeps them in step with the main
 * playback player. On the first AttachMediaControllerEvent it reads the playback entity's clip
 * list, maps each clip's millisecond start/end window to its video URL, creates a VideoPluginBll
 * and stops listening. If the list holds no category-142 entries, it removes itself from the back
 * bll instead. Each main-player position change finds the window that contains the position; it
 * then starts or switches the clip, re-seeks it when it drifts, or stops it when no window
 * matches. Pause, start, speed and mode callbacks forward to the same plugin player through the
 * shared mCurUrl, mStartPos, isVideoPlaying and mCurSpeed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPlayListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll.VideoPluginBll;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPluginBackDriver extends LiveBackBaseBll {
    /**
     * True from showAndPlay until the next dismissAndStop; it gates forwarding of pause, start and
     * speed to the plugin player.
     */
    private boolean isVideoPlaying;
    private VideoPluginBll videoPluginBll;
    private boolean isOnPause;
    // key: {start, end} in milliseconds, value: video url
    private Map<int[], String> mDataMap;
    /**
     * Together with mStartPos this identifies the clip on screen, so a URL reused in another
     * window still counts as a different clip and restarts.
     */
    private String mCurUrl;
    private int mStartPos;
    /**
     * The last main-player speed, reapplied after each seek, start and open success.
     */
    private float mCurSpeed = 1.0f;

    public VideoPluginBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(videoEntity, getInfo, businessShareParamMap);
        // Registration lets onAttachMediaControllerEvent fire; that handler unregisters once it
        // has read a non-empty clip list.
        LiveEventBus.getDefault(mContext).register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
        if (videoPluginBll != null) {
            videoPluginBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPluginBll != null) {
            videoPluginBll.onDestroy();
        }
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Override
    public int[] getCategorys() {
        // Must match the category filter used when building mDataMap.
        return new int[]{142};
    }

    @Override
    public void onPlayerPositionChanged(long position) {
        super.onPlayerPositionChanged(position);
        // Nothing to sync before the event builds the map, or when it holds no clips.
        if (mDataMap == null || mDataMap.isEmpty()) {
            return;
        }
        if (!"in-class".equals(liveGetInfo.getMode())) {
            return;
        }
        boolean find = false;
        for (int[] timePair : mDataMap.keySet()) {
            final int startTime = timePair[0];
            int endTime = timePair[1];
            final String url = mDataMap.get(timePair);
            // Windows are half-open: start inclusive, end exclusive.
            if (position >= startTime && position < endTime) {
                find = true;
                if (url.equals(mCurUrl) && startTime == mStartPos) {
                    long currentPosition = videoPluginBll.getPos();
                    long diff = position - startTime - currentPosition;
                    // Drift threshold scales with speed. Example at 1.0: position 65000, start
                    // 60000, clip pos 1000 gives diff 4000 > 3000, so it seeks to 5000. At speed
                    // 2.0 the threshold is 6000.
                    if (Math.abs(diff) > (mCurSpeed * 3000) && videoPluginBll.isPlaySuccess()) {
                        long seekPos = currentPosition + diff;
                        // Targets past the clip's duration are not sought; the clip keeps playing
                        // where it is.
                        if (seekPos < videoPluginBll.getDuration()) {
                            videoPluginBll.seekTo(seekPos);
                            videoPluginBll.startPlayer();
                            videoPluginBll.setSpeed(mCurSpeed);
                        }
                    }
                } else {
                    // A different clip now applies, so the old one is stopped first.
                    if (isVideoPlaying && videoPluginBll != null) {
                        videoPluginBll.dismissAndStop();
                        mCurUrl = null;
                        mStartPos = 0;
                        isVideoPlaying = false;
                    }
                    if (videoPluginBll != null) {
                        mCurUrl = url;
                        videoPluginBll.setVideoPlayListener(new PlayListener());
                        // Joins the clip at the matching offset, e.g. position 65000 in a window
                        // starting at 60000 starts at 5000 ms. A new PlayListener is attached on
                        // each switch.
                        videoPluginBll.showAndPlay(url, position - startTime);
                        mStartPos = startTime;
                        isVideoPlaying = true;
                    }
                }
                // The first matching window wins, and HashMap iteration order is unspecified, so
                // overlapping windows have no fixed winner.
                break;
            }
        }
        // Runs on every position outside all windows, even when no clip is playing.
        if (!find && videoPluginBll != null) {
            videoPluginBll.dismissAndStop();
            mCurUrl = null;
            mStartPos = 0;
            isVideoPlaying = false;
        }
    }

    @Override
    public void onModeChange(String oldmode, String mode, String teacherId) {
        super.onModeChange(oldmode, mode, teacherId);
        if ("in-training".equals(mode)) {
            if (videoPluginBll != null) {
                videoPluginBll.dismissAndStop();
                mCurUrl = null;
                mStartPos = 0;
                isVideoPlaying = false;
            }
        }
    }

    @Override
    public void onPausePlayer() {
        super.onPausePlayer();
        if (videoPluginBll != null && isVideoPlaying) {
            videoPluginBll.pausePlayer();
        }
    }

    @Override
    public void onStartPlayer() {
        super.onStartPlayer();
        isOnPause = false;
        if (videoPluginBll != null && isVideoPlaying) {
            videoPluginBll.startPlayer();
            videoPluginBll.setSpeed(mCurSpeed);
        }
    }

    @Override
    public void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        // Stored even with no clip active, so a later start or open applies it.
        mCurSpeed = speed;
        if (videoPluginBll != null && isVideoPlaying) {
            videoPluginBll.setSpeed(speed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent event) {
        // A non-null bll means setup already ran, so later events are ignored.
        if (videoPluginBll != null) {
            return;
        }
        List<VideoQuestionEntity> lstVideoQuestion = mVideoEntity.getLstVideoQuestion();
        if (lstVideoQuestion != null && !lstVideoQuestion.isEmpty()) {
            mDataMap = new HashMap<>();
            for (VideoQuestionEntity videoQuestionEntity : lstVideoQuestion) {
                int category = videoQuestionEntity.getvCategory();
                if (142 == category) {
                    String orgDataStr = videoQuestionEntity.getOrgDataStr();
                    int endTime = videoQuestionEntity.getvEndTime();
                    // Stays empty when orgDataStr is null, lacks properties/videoUrl or fails to
                    // parse; the entry is still added.
                    String video_url = "";
                    if (orgDataStr != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(orgDataStr).optJSONObject("properties");
                            if (jsonObject != null) {
                                video_url = jsonObject.optString("videoUrl");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int[] timePair = new int[2];
                    // Seconds to milliseconds, e.g. insert time 60 becomes 60000.
                    timePair[0] = videoQuestionEntity.getvQuestionInsretTime() * 1000;
                    timePair[1] = endTime * 1000;
                    mDataMap.put(timePair, video_url);
                }
            }
            if (!mDataMap.isEmpty()) {
                videoPluginBll = new VideoPluginBll(mContext, getLiveViewAction(), true);
                videoPluginBll.setPlanId(mVideoEntity.getLiveId());
                if (liveGetInfo != null) {
                    // Volume comes from the module-213 plugin config; it is skipped when
                    // liveGetInfo is null.
                    LivePlugin plugin = liveGetInfo.getLivePluginByModuleId(213);
                    float volume = VideoPluginUtils.getVideoVolume(plugin);
                    videoPluginBll.setVolume(volume);
                }
            } else {
                // No clips to show, so this bll drops out of playback.
                liveBackBll.removeBusinessBll(this);
            }
            // Only reached for a non-empty list; with a null or empty list the driver stays
            // registered.
            LiveEventBus.getDefault(mContext).unregister(this);
        }
    }

    /**
     * Only onOpenSuccess acts, reapplying the stored speed once the clip opens.
     */
    class PlayListener implements VideoPlayListener {

        @Override
        public void onPlayFailed() {

        }

        @Override
        public void onPlayError() {

        }


        @Override
        public void onPlaybackComplete() {

        }

        @Override
        public void onOpenSuccess() {
            if (videoPluginBll != null) {
                videoPluginBll.setSpeed(mCurSpeed);
            }
        }
    }


}
