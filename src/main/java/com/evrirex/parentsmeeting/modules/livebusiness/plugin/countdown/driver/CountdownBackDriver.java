/*
 * Replays the class countdown and rest-countdown overlays during playback, driven by stored
 * messages and the player clock. onMessage passes messages that pass the playback-start check and
 * carry one of the two category keys to filterData. filterData builds a CountDownBean and, on the
 * main thread, swaps in the matching pager. On each tick, onPlaying recomputes the remaining
 * seconds and, for the normal type, moves the pager along its recorded positions. mCountDownBean,
 * mCountdownPager and currentTime are shared by these paths. Leaving the bean's start–end window,
 * seeking out of range, a failed playback-start check or the "in-training" mode tears the overlay
 * down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.driver;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.CountDownBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.BaseCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.CountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.RestCountdownPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountdownBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack {

    /**
     * Holds the active countdown's start, end and duration in seconds plus its position track;
     * null until the first accepted message, and replaced when a message with a different begin
     * time arrives.
     */
    CountDownBean mCountDownBean;

    Logger logger = LoggerFactory.getLogger("CountdownBackDriver");

    /**
     * The single visible pager, either CountdownPager or RestCountdownPager; every creation first
     * goes through destroyCountDown so the old view is removed before a new one is added.
     */
    BaseCountdownPager mCountdownPager;

    /**
     * Message keys that also serve as the bean's type: "144" selects the rest pager and "143" the
     * normal pager, which is the only one that follows position changes in onPlaying.
     */
    String CATEGORY_REST_COUNTDOWN = "144";
    String CATEGORY_COUNTDOWN = "143";


    public CountdownBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // Undone in onDestroy; without this registration onPlaying never runs, so the overlay
        // would neither count down nor close when playback leaves its window.
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
    }

    @Override
    public void onSeiCurrent(long currentSei) {

    }

    @Override
    public void onPlaying(final long currentPosition, long duration) {
        // Stored before posting so that initCountDownView and initRestView can compute the
        // remaining time when a view is built later.
        this.currentTime = currentPosition; // 记录播放器播放时间 , 同时操作单位为ms
        // Work on the bean and pager is posted to the main thread, where filterData also posts its
        // view creation.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCountDownBean == null) return;
                // Bean times are seconds and the player position is milliseconds, hence the factor
                // of 1000; playback before the start or after the end closes the overlay.
                if (currentPosition > mCountDownBean.getEndTime() * 1000) {
                    logger.d("onPlaying destroy");
                    destroySelf();
                } else if (currentPosition < (mCountDownBean.getStartTime() * 1000)) {
                    logger.d("onPlaying destroy");
                    destroySelf();
                } else if (mCountdownPager != null && mCountDownBean != null) {
                    // Remaining seconds = duration minus whole seconds elapsed since start; e.g.
                    // start 100, duration 60, position 130500 ms gives 60 - 30500/1000 = 60 - 30 =
                    // 30. Clamped at 0 below.
                    int duration = (int) (mCountDownBean.getDuration() - ((currentTime - (mCountDownBean.getStartTime() * 1000)) / 1000));
                    mCountdownPager.setDuration(Math.max(duration, 0));
                    logger.d("onPlaying current : " + currentPosition + " duration : " + duration);
                    if (CATEGORY_COUNTDOWN.equals(mCountDownBean.getType())) {
                        SparseArray<PointF> changePositions = mCountDownBean.getChangePositions();
                        // Keys in the position track are absolute playback seconds (offset plus
                        // beginTime), so the current second is compared directly.
                        int position = (int) (currentTime / 1000);
                        PointF pointF = findLatestValue(changePositions, position);
                        if (pointF != null) {
                            mCountdownPager.updatePosition(pointF.x, pointF.y, mLiveRoomProvider.getAnchorPointViewRect("ppt"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the value whose key is the greatest one not above position, or null when none
     * qualifies; SparseArray keeps keys ascending, so scanning from the end stops at the first
     * match. E.g. keys 100, 120, 150 with position 130 give the value at 120; position 90 gives
     * null.
     */
    private PointF findLatestValue(SparseArray<PointF> array, int position) {
        if (array == null || position < 0) {
            return null;
        }
        PointF indexOf = null;
        for (int index = array.size() - 1; index >= 0; index--) {
            if (array.keyAt(index) <= position) {
                indexOf = array.valueAt(index);
                break;
            }
        }
        return indexOf;
    }


    /**
     * Entering "in-training" hides the pager at once and then calls destroySelf; any other mode
     * leaves the overlay as it is.
     */
    public void onModeChange(String oldMode, String mode, String stime) {
        if ("in-training".equals(mode)) {
            if (mCountdownPager != null) {
                mCountdownPager.getRootView().setVisibility(View.GONE);
            }
            destroySelf();
        }
    }

    /**
     * Last known playback position in milliseconds; 0 means not yet known, in which case a newly
     * built view is not given a computed duration.
     */
    long currentTime;

    /**
     * Releases the pager and stops receiving player time callbacks.
     */
    @Override
    public void onDestroy() {
        destroyCountDown();
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    private void initCountDownView() {
        destroyCountDown();
        // The pager is built with true here, whereas CountdownDriver passes false for live use.
        mCountdownPager = new CountdownPager(mLiveRoomProvider.getWeakRefContext().get(), true);
        if (currentTime != 0 && mCountDownBean != null) {
            int duration = (int) (mCountDownBean.getDuration() - ((currentTime - mCountDownBean.getStartTime() * 1000) / 1000));
            mCountdownPager.setDuration(Math.max(duration, 0));
            logger.d("initCountDownView currentTime : " + currentTime + "  duration : " + duration);
        } else {
            XesLog.dt(TAG, "initCountDownView:currentTime=0");
        }
        // The normal countdown starts near the top centre of the "ppt" region; later onPlaying
        // ticks may move it.
        PointF center = new PointF(0.5f, 0.1f);
        mLiveRoomProvider.addView(this, mCountdownPager, mPluginConfData.getViewLevel("countdown"),
                new LiveViewRegion("ppt"));
        mCountdownPager.updatePosition(center.x, center.y, mLiveRoomProvider.getAnchorPointViewRect("ppt"));
    }

    private void initRestView() {
        destroyCountDown();
        mCountdownPager = new RestCountdownPager(mLiveRoomProvider.getWeakRefContext().get(), true);
        if (currentTime != 0 && mCountDownBean != null) {
            int duration = (int) (mCountDownBean.getDuration() - ((currentTime - mCountDownBean.getStartTime() * 1000) / 1000));
            logger.d("initRestView currentTime : " + currentTime + "  duration : " + duration);
            mCountdownPager.setDuration(Math.max(duration, 0));
        }
        mLiveRoomProvider.addView(this, mCountdownPager, mPluginConfData.getViewLevel("countdown"),
                new LiveViewRegion("ppt"));
        PointF center = new PointF(0.5f, 0.08f);
        mCountdownPager.updatePosition(center.x, center.y, mLiveRoomProvider.getAnchorPointViewRect("ppt"));
    }

    /**
     * Removes the view from the room before destroying it, then clears the field so a second call
     * does nothing.
     */
    private void destroyCountDown() {
        if (mCountdownPager != null) {
            logger.d("destroyCountDown : " + (mCountDownBean != null ? mCountDownBean.getStartTime() : "-1"));
            mLiveRoomProvider.removeView(mCountdownPager);
            mCountdownPager.onDestroy();
            mCountdownPager = null;
        }
    }

    /**
     * Turns a countdown message into a CountDownBean; beginTime and endTime are read as seconds,
     * and a positive playCurrentTime seeds currentTime in milliseconds.
     */
    private void filterData(JSONObject jsonObject, final String type) {
        try {
            int beginTime = jsonObject.optInt("beginTime");
            int endTime = jsonObject.optInt("endTime");
            long _currentTime = jsonObject.optLong("playCurrentTime", -1);
            XesLog.dt(TAG, "filterData:playCurrentTime=" + _currentTime);
            if (_currentTime > 0) {
                this.currentTime = _currentTime * 1000;
            }
            // A repeat of the current countdown (same beginTime) returns early so the pager is not
            // rebuilt; a different beginTime discards the old bean.
            if (mCountDownBean != null) {
                if (beginTime == mCountDownBean.getStartTime()) {
                    return;
                } else {
                    mCountDownBean = null;
                }
            }
            JSONObject properties = jsonObject.optJSONObject("properties");
            // Without "properties", mCountDownBean stays null; the view below is still created but
            // gets no computed duration, and onPlaying returns early for it.
            if (properties != null) {
                int duration = properties.optInt("duration");

                JSONArray changePosition = properties.optJSONArray("changePosition");
                mCountDownBean = new CountDownBean(beginTime, endTime, duration, type);
                if (changePosition != null) {

                    int time;
                    JSONObject position;

                    SparseArray<PointF> arrays = new SparseArray<>(changePosition.length());
                    for (int i = 0; i < changePosition.length(); i++) {
                        JSONObject object = changePosition.getJSONObject(i);
                        time = object.optInt("time");
                        position = object.optJSONObject("position");
                        // A missing position object falls back to the point (0.5, 0.1).
                        float x = 0.5f;
                        float y = 0.1f;
                        if (position != null) {
                            x = (float) position.optDouble("x");
                            y = (float) position.optDouble("y");
                        }
                        // Each "time" is an offset from beginTime; adding it makes the keys
                        // absolute seconds, e.g. time 20 with beginTime 300 is stored at 320. A
                        // duplicate time keeps the later entry.
                        arrays.put(time + beginTime, new PointF(x, y));
                        mCountDownBean.setChangePositions(arrays);
                    }
                }
            }
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CATEGORY_COUNTDOWN.equals(type)) {
                        initCountDownView();
                    } else {
                        initRestView();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        logger.d("seek range out destroys");
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                destroyCountDown();
                destroySelf();
            }
        });
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        logger.d("onMessage key = " + ircTypeKey + "  message = " + message);
        // A message that fails the playback-start check closes the overlay whatever its key; a
        // passing one is parsed only for the two countdown categories.
        if (CheckPlayBackTimeUtils.isPlayBackMessageStart(mLiveRoomProvider, message)) {
            if (CATEGORY_COUNTDOWN.equals(ircTypeKey) || CATEGORY_REST_COUNTDOWN.equals(ircTypeKey)) {
                try {
                    JSONObject object = new JSONObject(message);
                    filterData(object, ircTypeKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            destroyCountDown();
            destroySelf();
        }
    }
}
