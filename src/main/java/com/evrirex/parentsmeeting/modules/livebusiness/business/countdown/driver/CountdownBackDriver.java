/*
 * Shows countdown and rest-countdown overlays during playback, driven by the player position. The
 * driver registers on the live event bus in onCreate. When the media controller is attached, it
 * parses each question of category 143 or 144 into an interval in milliseconds and a duration,
 * plus timed screen positions for 143. It then builds one hidden pager for each non-empty kind, or
 * removes itself if both are empty. Each position update in "in-class" mode posts work that shows
 * the pager with the remaining seconds while an interval contains the position, and hides it
 * otherwise.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver;

import android.app.Activity;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.BaseCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.CountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.RestCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountdownBackDriver extends LiveBackBaseBll {

    /**
     * Keyed by {start, end} in milliseconds. An int[] key compares by identity, so entries are
     * reached only by iteration. The map stays null until the attach event is handled.
     */
    Map<int[], CountDownBean> mCountdownMap;
    Map<int[], CountDownBean> mRestCountdownMap;

    /**
     * Created only when the matching map has entries. Otherwise it stays null, and showCountdown
     * then treats that kind as having nothing to show.
     */
    CountdownPager mCountdownPager;
    RestCountdownPager mRestCountdownPager;

    public CountdownBackDriver(Activity context, LiveBackBll businessBll) {
        super(context, businessBll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        // Registration lets the driver receive AttachMediaControllerEvent. It is undone in
        // initPager or in onDestroy.
        LiveEventBus.getDefault(mContext).register(this);
    }

    private void filterData(VideoQuestionEntity videoQuestionEntity, int type) {
        String orgDataStr = videoQuestionEntity.getOrgDataStr();
        // Question times are in seconds, and the interval is stored in milliseconds so it can be
        // compared with player positions.
        int pauseTime = videoQuestionEntity.getvEndTime() * 1000;
        int notice = videoQuestionEntity.getvQuestionInsretTime() * 1000;

        CountDownBean countDownBean = new CountDownBean();
        if (orgDataStr != null) {
            try {
                JSONObject countdownObj = new JSONObject(orgDataStr);
                JSONObject propertiesObj = countdownObj.optJSONObject("properties");
                if (propertiesObj != null) {
                    // optInt gives 0 when the key is missing, so such a countdown shows 0
                    // remaining.
                    int duration = propertiesObj.optInt("duration");
                    JSONArray changePositionArray = propertiesObj.optJSONArray("changePosition");
                    countDownBean.duration = duration;
                    if (changePositionArray != null) {
                        SparseArray<PointF> changePositions = new SparseArray<>(changePositionArray.length());
                        for (int i = 0; i < changePositionArray.length(); i++) {
                            JSONObject jsonObject = changePositionArray.getJSONObject(i);
                            int time = jsonObject.optInt("time");
                            JSONObject positionObj = jsonObject.optJSONObject("position");
                            // These defaults match the layout params the countdown pager is
                            // created with. If the position object exists but lacks x or y,
                            // optDouble yields NaN.
                            float x = 0.5f; // 默认 x
                            float y = 0.1f; // 默认 y
                            if (positionObj != null) {
                                x = (float) positionObj.optDouble("x");
                                y = (float) positionObj.optDouble("y");
                            }
                            // Keys are absolute video seconds: the insert time plus the entry's
                            // offset. Example: an insert at 100 s with time 10 gives key 110.
                            // SparseArray keeps its keys sorted, which findLatestValue relies on.
                            changePositions.put(notice / 1000 + time, new PointF(x, y));
                        }
                        countDownBean.changePositions = changePositions;
                    }
                }
            } catch (JSONException e) {
                // A parse error keeps whatever was set so far, and the bean is still stored,
                // possibly with duration 0 and no positions.
                e.printStackTrace();
            }
        }
        logger.d("filterData : " + countDownBean);
        // A fresh array is made for each question, so even identical intervals become separate
        // entries.
        int[] key = new int[]{notice, pauseTime};
        if (type == 143) {
            mCountdownMap.put(key, countDownBean);
        } else if (type == 144) {
            mRestCountdownMap.put(key, countDownBean);
        }
    }

    private void initPager() {
        boolean emptyCountdown = mCountdownMap.isEmpty();
        boolean emptyRestCountdown = mRestCountdownMap.isEmpty();
        if (emptyCountdown && emptyRestCountdown) {
            // With nothing to show, the driver takes itself out of the playback business list.
            liveBackBll.removeBusinessBll(this);
        } else {
            if (!emptyCountdown) {
                mCountdownPager = new CountdownPager(mContext, true);
                // Pagers start hidden, and showCountdown toggles their visibility on each position
                // update.
                mCountdownPager.getRootView().setVisibility(View.GONE);
                addView(new LiveVideoLevel(25), mCountdownPager.getRootView(),
                        mCountdownPager.createLayoutParams(0.5f, 0.1f));
            }
            if (!emptyRestCountdown) {
                mRestCountdownPager = new RestCountdownPager(mContext, true);
                mRestCountdownPager.getRootView().setVisibility(View.GONE);
                addView(new LiveVideoLevel(25), mRestCountdownPager.getRootView(),
                        mRestCountdownPager.createLayoutParams(0f, 0f));
            }
        }
        // Unregistered once the event has been handled here, so later attach events are not
        // received.
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(oldQuestionEntity, questionEntity, showQuestion);
    }

    @Override
    public void onPlayerPositionChanged(final long position) {
        super.onPlayerPositionChanged(position);
        String mode = liveGetInfo.getMode();
        // Outside "in-class" mode, the overlays are left as they are.
        if (!"in-class".equals(mode)) {
            return;
        }
        logger.d("showCountdown --> position : " + (position / 1000));
        showCountdown(143, position);
        showCountdown(144, position);
    }

    private void showCountdown(final int type, final long position) {
        // The maps and pagers are read inside the runnable. A null map or pager, because the event
        // is not yet handled or that kind is absent, just returns.
        post(new Runnable() {
            @Override
            public void run() {
                Map<int[], CountDownBean> countdownMap;
                BaseCountdownPager countdownPager;

                if (type == 143) {
                    countdownMap = mCountdownMap;
                    countdownPager = mCountdownPager;
                } else {
                    countdownMap = mRestCountdownMap;
                    countdownPager = mRestCountdownPager;
                }

                if (countdownMap == null || countdownPager == null) {
                    return;
                }
                Iterator<int[]> iterator = countdownMap.keySet().iterator();
                // 没有命中任何区间时隐藏
                boolean hide = true;
                while (iterator.hasNext()) {
                    int[] next = iterator.next();
                    int startTime = next[0];
                    int endTime = next[1];
                    CountDownBean countDownBean = countdownMap.get(next);
                    int duration = countDownBean.duration;
                    // The interval is half-open: visible from the start up to, but not including,
                    // the end. Example: interval 100000–160000 ms, duration 60, position 130500
                    // gives 30 s elapsed and 30 remaining. Past the duration but before the end,
                    // the display stays at 0.
                    if (position >= startTime && position < endTime) {
                        int elapsedSeconds = (int) ((position - startTime) / 1000);
                        elapsedSeconds = Math.max((duration - elapsedSeconds), 0);
                        countdownPager.setDuration(elapsedSeconds);
                        countdownPager.getRootView().setVisibility(View.VISIBLE);
                        // Only the plain countdown moves; the rest countdown keeps its fixed
                        // placement.
                        if (type == 143) {
                            SparseArray<PointF> changePositions = countDownBean.changePositions;
                            // Whole seconds of the current position, matching the changePositions
                            // keys.
                            int key = (int) (position / 1000);
                            PointF pointF = findLatestValue(changePositions, key);
                            if (pointF != null) {
                                countdownPager.updatePosition(pointF.x, pointF.y);
                                logger.d("showCountdown updatePosition --> key : " + key + ", pointF : " + pointF);
                            }
                        }
                        hide = false;
                        // Stops at the first matching interval. HashMap order is unspecified, so
                        // overlapping intervals have no defined winner.
                        break;
                    }
                }
                // No interval contains the position, so the pager is hidden.
                if (hide) {
                    countdownPager.getRootView().setVisibility(View.GONE);
                }
            }
        });
    }

    private PointF findLatestValue(SparseArray<PointF> map, int key) {
        // A negative key or a missing position list gives null, which leaves the pager where it
        // is.
        if (map == null || key < 0) {
            return null;
        }
        // Scans from the largest key down and returns the first one at or before the given second.
        // Example: keys 110 and 140 with key 130 give the point stored at 110.
        for (int i = map.size() - 1; i >= 0; i--) {
            logger.d("findLatestValue --> key : " + key + ", i : " + i);
            if (map.keyAt(i) <= key) {
                return map.valueAt(i);
            }
        }
        return null;
    }

    @Override
    public int[] getCategorys() {
        // The two question categories this driver parses and shows.
        return new int[]{143, 144};
    }

    @Override
    public void onModeChange(String oldMode, String mode, String stime) {
        super.onModeChange(oldMode, mode, stime);
        // Entering "in-training" hides both overlays; other modes leave them to the position
        // updates.
        if ("in-training".equals(mode)) {
            if (mRestCountdownPager != null) {
                mRestCountdownPager.getRootView().setVisibility(View.GONE);
            }
            if (mCountdownPager != null) {
                mCountdownPager.getRootView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters here, for the case where the attach event never arrived.
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent event) {
        // With no questions, the maps stay null and the driver stays registered. Otherwise both
        // maps are rebuilt from scratch.
        List<VideoQuestionEntity> lstVideoQuestion = mVideoEntity.getLstVideoQuestion();
        if (lstVideoQuestion == null || lstVideoQuestion.isEmpty()) {
            return;
        }
        mCountdownMap = new HashMap<>();
        mRestCountdownMap = new HashMap<>();
        for (VideoQuestionEntity entity : lstVideoQuestion) {
            int vCategory = entity.getvCategory();
            // Only categories 143 and 144 are parsed, and other questions are skipped.
            if (143 == vCategory || 144 == vCategory) {
                filterData(entity, vCategory);
            }
        }
        initPager();
    }

    /**
     * Data for one interval: the countdown length in seconds and, for 143, on-screen positions
     * keyed by absolute second.
     */
    static class CountDownBean {
        public int duration;
        public SparseArray<PointF> changePositions;

        @Override
        public String toString() {
            return "CountDownBean{" +
                    "duration=" + duration +
                    ", changePositions=" + changePositions +
                    '}';
        }
    }
}
