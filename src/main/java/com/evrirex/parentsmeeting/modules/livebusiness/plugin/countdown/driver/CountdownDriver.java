/*
 * Shows the live-class countdown and rest countdown as a pager in the "ppt" region, driven by
 * "countDown", "classRest" and "mode" messages. The two countdown handlers act only while the
 * stored mode is "in-class". Open messages go to showCountdown, which creates, repositions or
 * ignores according to the pager already shown. Close messages remove a pager only if it is of the
 * matching kind, then call destroySelf. mCurrentMode starts from room data, "mode" messages update
 * it, and "in-training" removes any pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.driver;

import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.mvp.ICountdownListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.BaseCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.CountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.RestCountdownPager;

import org.json.JSONException;
import org.json.JSONObject;

public class CountdownDriver extends BaseLivePluginDriver {

    private BaseCountdownPager mCountdownPager;

    private Object mLock = new Object();

    /**
     * Room mode checked by both countdown handlers; their messages are dropped in any mode other
     * than "in-class".
     */
    private String mCurrentMode;

    private static final int COUNTDOWN_TYPE_NORMAL = 1;
    private static final int COUNTDOWN_TYPE_REST = 2;

    public CountdownDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
    }

    /**
     * 上下课倒计时
     */
    private void countDownMessage(JSONObject jsonObject) {
        if (jsonObject == null) return;

        if (!"in-class".equals(mCurrentMode)) return;

        JSONObject countDownObj = jsonObject.optJSONObject("countDown");

        if (countDownObj != null) {
            // The flag counts as set when it is 1 or boolean true.
            boolean pub = (countDownObj.optInt("pub") == 1 || countDownObj.optBoolean("pub"));
            if (pub) {
                // Converts the server begin time to the local clock by adding the gap between
                // local seconds and getServeNowTime; e.g. local 1000, server now 990, beginTime
                // 980 gives 990, ten seconds before local now.
                long beginTime = (System.currentTimeMillis() / 1000) -
                        mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime() +
                        countDownObj.optLong("beginTime");
                int duration = countDownObj.optInt("duration");
                JSONObject centerObj = countDownObj.optJSONObject("center");
                // Fractions of the region; without "center" the pager sits at (0.5, 0.08).
                PointF pointF = (centerObj != null) ? new PointF((float) centerObj.optDouble("x"),
                        (float) centerObj.optDouble("y")) : new PointF(0.5f, 0.08f);
                showCountdown(COUNTDOWN_TYPE_NORMAL, duration, beginTime, pointF);
            } else {
                // Removes and destroys only when the shown pager is a CountdownPager; otherwise
                // the message has no effect.
                if (mCountdownPager != null && mCountdownPager instanceof CountdownPager) {
                    removeCountdown();
                    destroySelf();
                }
            }
        }
    }

    /**
     * 休息倒计时
     */
    private void classRestMessage(JSONObject jsonObject) {
        if (jsonObject == null) return;

        if (!"in-class".equals(mCurrentMode)) return;

        JSONObject classRestObj = jsonObject.optJSONObject("classRest");
        if (classRestObj != null) {
            // Open when the field is 1 or true, or when "pub" is true.
            boolean open = (classRestObj.optInt("open") == 1 || classRestObj.optBoolean("open") || classRestObj.optBoolean("pub"));
            if (open) {
                long beginTime = (System.currentTimeMillis() / 1000) -
                        mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime() +
                        classRestObj.optLong("beginTime");
                // The rest countdown always uses the fixed point (0.5, 0.1).
                showCountdown(COUNTDOWN_TYPE_REST, classRestObj.optInt("duration"), beginTime,
                        new PointF(0.5f, 0.1f));
            } else {
                if (mCountdownPager != null && mCountdownPager instanceof RestCountdownPager) {
                    removeCountdown();
                    destroySelf();
                }
            }
        }
    }

    /**
     * If a pager is already shown, a rest request replaces a CountdownPager, a normal request only
     * moves an existing CountdownPager, and any other pairing is ignored so the shown pager keeps
     * counting. If none is shown, a new pager is built, added, positioned and started.
     */
    private void showCountdown(final int type, final int duration, final long beginTime,
                               final PointF pointF) {
        XesLog.dt("CountDownTAG", "showCountdown >>> type: " + type + " , duration: " + duration + " , "
                + "beginTime : " + beginTime + " , pointF : " + pointF.toString());
        if (mCountdownPager != null) {
            if (type == COUNTDOWN_TYPE_REST && mCountdownPager instanceof CountdownPager) {
                removeCountdown();
            } else if (type == COUNTDOWN_TYPE_NORMAL && mCountdownPager instanceof CountdownPager) {
                if (mCountdownPager != null) {
                    mCountdownPager.updatePosition(pointF.x, pointF.y, mLiveRoomProvider.
                            getAnchorPointViewRect("ppt"));
                }
                return;
            } else {
                return;
            }
        }

        if (type == COUNTDOWN_TYPE_NORMAL) {
            mCountdownPager = new CountdownPager(mLiveRoomProvider.getWeakRefContext().get(), duration, beginTime, false);
        } else {
            mCountdownPager = new RestCountdownPager(mLiveRoomProvider.getWeakRefContext().get(), duration, beginTime, false);
        }
        mLiveRoomProvider.addView(this, mCountdownPager, mPluginConfData.getViewLevel("countdown"),
                new LiveViewRegion("ppt"));
        mCountdownPager.updatePosition(pointF.x, pointF.y, mLiveRoomProvider.getAnchorPointViewRect("ppt"));
        // On finish only the rest pager removes itself; a finished normal countdown stays until a
        // closing message, an "in-training" mode or destroy.
        mCountdownPager.startCountdown(new ICountdownListener() {
            @Override
            public void onFinish() {
                if (type == COUNTDOWN_TYPE_REST) {
                    removeCountdown();
                }
            }
        });
    }

    /**
     * Removes from the room before destroying and nulls the field, so repeated calls from the
     * finish callback and the message handlers do nothing more.
     */
    private synchronized void removeCountdown() {
        if (mCountdownPager != null) {
            mLiveRoomProvider.removeView(mCountdownPager);
            mCountdownPager.onDestroy();
            mCountdownPager = null;
        }
    }

    /**
     * Destroys the pager without removeView, unlike removeCountdown.
     */
    @Override
    public void onDestroy() {
        if (mCountdownPager != null) {
            mCountdownPager.onDestroy();
            mCountdownPager = null;
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (TextUtils.equals(ircTypeKey, "countDown")) {
                countDownMessage(jsonObject);
            } else if (TextUtils.equals(ircTypeKey, "classRest")) {

                classRestMessage(jsonObject);
            } else if (TextUtils.equals(ircTypeKey, "mode")) {
                // The new mode is read from a field named like the key, "mode".
                mCurrentMode = jsonObject.optString(ircTypeKey);
                if ("in-training".equals(mCurrentMode)) {
                    removeCountdown();
                    destroySelf();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
