/*
 * Shows and hides on-screen countdowns during a live class, driven by topic updates. onTopic reads
 * the "countDown" and "classRest" objects: a published one turns into a call to showCountdown, and
 * an unpublished one removes a pager of the matching type. All view work runs inside posted
 * runnables, and mLock guards the single mCountdownPager field inside them. A rest countdown
 * replaces a normal one, a second normal countdown only moves the existing one, and a rest
 * countdown removes itself when it finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver;

import android.app.Activity;
import android.graphics.PointF;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.mvp.ICountdownListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.BaseCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.CountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.RestCountdownPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public class CountdownDriver extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * The one pager now on screen, either a CountdownPager or a RestCountdownPager, or null when
     * nothing is shown.
     */
    private BaseCountdownPager mCountdownPager;
    private static final int COUNTDOWN_TYPE_NORMAL = 1;
    private static final int COUNTDOWN_TYPE_REST = 2;
    private Object mLock = new Object();//锁，主要针对mCountdownPager

    public CountdownDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notice type 114 is subscribed, and onNotice ignores it.
        return new int[]{114};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject object, int type) {

    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange) {
        XesLog.dt("CountDownTAG", jsonObject);
        // A topic with no JSON, or any mode other than "in-class", tears down whatever countdown
        // exists.
        if (jsonObject != null && "in-class".equals(liveTopic.getMode())) {
            JSONObject countDown = jsonObject.optJSONObject("countDown");
            if (countDown != null) {
                // The "pub" flag is accepted either as the int 1 or as the boolean true.
                boolean pushCountdown = countDown.optInt("pub") == 1 || countDown.optBoolean("pub");
                if (pushCountdown) {
                    // Moves the pushed start time onto the local clock by subtracting the system
                    // time offset, e.g. 1000 - 200 = 800.
                    long beginTime = countDown.optLong("beginTime") - mLiveBll.getSysTimeOffset();
                    int duration = countDown.optInt("duration");
                    PointF pointF;
                    JSONObject center = countDown.optJSONObject("center");
                    if (center != null) {
                        pointF = new PointF((float) center.optDouble("x"), (float) center.optDouble("y"));
                    } else {
                        // The center is given as fractions of the content area: half the width and
                        // 8% of the height.
                        pointF = new PointF(0.5F, 0.08F);
                    }
                    showCountdown(COUNTDOWN_TYPE_NORMAL, duration, beginTime, pointF);
                } else {
                    // Unpublishing a normal countdown removes only a normal pager and leaves a
                    // rest pager in place.
                    if (mCountdownPager != null && mCountdownPager instanceof CountdownPager) {
                        removeCountdown();
                    }
                }
            }

            JSONObject classRest = jsonObject.optJSONObject("classRest");
            if (classRest != null) {
                // A rest countdown counts as on when "open" is 1 or true, or when "pub" is true.
                boolean pushClassRest = classRest.optInt("open") == 1 || classRest.optBoolean("open") || classRest.optBoolean("pub");
                if (pushClassRest) {
                    long beginTime = classRest.optLong("beginTime") - mLiveBll.getSysTimeOffset();
                    int duration = classRest.optInt("duration");
                    // Rest countdowns ignore any pushed center and always use this fixed point.
                    PointF pointF = new PointF(0.5F, 0.1F);
                    showCountdown(COUNTDOWN_TYPE_REST, duration, beginTime, pointF);
                } else {
                    if (mCountdownPager != null && mCountdownPager instanceof RestCountdownPager) {
                        removeCountdown();
                    }
                }
            }
        } else {
            if (mCountdownPager != null) {
                removeCountdown();
            }
        }
    }

    private void showCountdown(final int type, final int duration, final long beginTime, final PointF pointF) {
        XesLog.dt("CountDownTAG", "showCountdown >>> type: " + type + " , duration: " + duration + " , beginTime : " + beginTime + " , pointF : " + pointF.toString());
        // Checks before posting. A rest countdown arriving over a normal one queues its removal
        // and then goes on to create. A normal one over a normal one only moves it. Every other
        // case keeps the existing pager unchanged.
        if (mCountdownPager != null) {
            if (type == COUNTDOWN_TYPE_REST && mCountdownPager instanceof CountdownPager) {
                removeCountdown();
            } else if (type == COUNTDOWN_TYPE_NORMAL && mCountdownPager instanceof CountdownPager) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountdownPager != null) {
                            mCountdownPager.updatePosition(pointF.x, pointF.y);
                        }
                    }
                });
                return;
            } else {
                return;
            }
        }

        post(new Runnable() {
            @Override
            public void run() {
                // The field is checked again when the runnable runs, because it may have changed
                // since the earlier check. A normal pager still present when a rest one arrives is
                // torn down here. Any other remaining pager is kept, and a normal one is moved, so
                // nothing new is created.
                synchronized (mLock) {
                    if (mCountdownPager != null) {
                        if (type == COUNTDOWN_TYPE_REST && mCountdownPager instanceof CountdownPager) {
                            removeView(mCountdownPager.getRootView());
                            mCountdownPager.onDestroy();
                            mCountdownPager = null;
                        } else {
                            if (type == COUNTDOWN_TYPE_NORMAL && mCountdownPager instanceof CountdownPager) {
                                mCountdownPager.updatePosition(pointF.x, pointF.y);
                            }
                            return;
                        }
                    }
                }
                // The pager type follows the requested type, and the pager gets the
                // offset-adjusted begin time.
                if (type == COUNTDOWN_TYPE_NORMAL) {
                    mCountdownPager = new CountdownPager(mContext, duration, beginTime, false);
                } else {
                    mCountdownPager = new RestCountdownPager(mContext, duration, beginTime, false);
                }
                addView(new LiveVideoLevel(26), mCountdownPager.getRootView(), mCountdownPager.createLayoutParams(pointF.x, pointF.y));
                mCountdownPager.startCountdown(new ICountdownListener() {
                    @Override
                    public void onFinish() {
                        // Only rest countdowns remove themselves on finish; a finished normal
                        // countdown stays attached.
                        if (type == COUNTDOWN_TYPE_REST) {
                            removeCountdown();
                        }
                    }
                });
            }
        });
    }

    /**
     * Queues the teardown. The null check under mLock turns repeated calls into no-ops after the
     * first one clears the field.
     */
    private synchronized void removeCountdown() {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    if (mCountdownPager != null) {
                        removeView(mCountdownPager.getRootView());
                        mCountdownPager.onDestroy();
                        mCountdownPager = null;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the pager and drops the reference directly, without posting and without calling
        // removeView.
        if (mCountdownPager != null) {
            mCountdownPager.onDestroy();
            mCountdownPager = null;
        }
    }
}
