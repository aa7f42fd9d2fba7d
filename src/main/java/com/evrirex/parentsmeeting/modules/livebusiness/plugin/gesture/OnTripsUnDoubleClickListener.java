/*
 * Filters rapid repeat clicks: a click runs onUnDoubleClick only if more than the delay (800 ms by
 * default) has passed since the last accepted click. Otherwise it calls showToastTips, which does
 * nothing unless overridden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Calendar;

public abstract class OnTripsUnDoubleClickListener implements View.OnClickListener {

    public static final int CLICK_DELAY = 800;

    private long lastClickTime = 0;

    private int mClickDelay = CLICK_DELAY;

    public OnTripsUnDoubleClickListener(int delayTime) {
        mClickDelay = delayTime;
    }

    public OnTripsUnDoubleClickListener() {
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public void showToastTips() {
    }


    @Override
    public final void onClick(View v) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Read through the public getter, so a subclass that overrides it can supply the reference
        // time.
        lastClickTime = getLastClickTime();
        // The comparison is strictly greater. With a delay of 800 and the last accepted click at
        // 1000, a click at 1800 is rejected and one at 1801 is accepted.
        if (currentTimeMillis - lastClickTime > mClickDelay) {
            lastClickTime = currentTimeMillis;
            onUnDoubleClick(v);
        } else {
            showToastTips();
        }
        // Every click is tracked, whether or not it was accepted.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void onUnDoubleClick(View v);
}
