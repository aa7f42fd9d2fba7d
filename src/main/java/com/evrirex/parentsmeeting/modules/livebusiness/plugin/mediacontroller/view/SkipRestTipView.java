/*
 * Shows an overlay tip that offers to skip a rest period. showTip stores an end time and posts
 * SHOW_TIP to a Handler on the main looper; hideTip posts HIDE_TIP. The handler changes the tip
 * container's visibility only when it differs from the target, so every visibility change runs on
 * the main thread. Tapping the inner layout passes the stored end time to CallBack. onDestroy
 * drops any pending messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class SkipRestTipView extends BaseLivePluginView {

    /**
     * Message codes handled only by mHandler's callback.
     */
    private static final int SHOW_TIP = 111;
    private static final int HIDE_TIP = 112;

    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TIP:
                    if (flRestBg != null && flRestBg.getVisibility() != View.VISIBLE) {
                        flRestBg.setVisibility(VISIBLE);
                    }
                    break;
                case HIDE_TIP:
                    if (flRestBg != null && flRestBg.getVisibility() == View.VISIBLE) {
                        flRestBg.setVisibility(GONE);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private FrameLayout flRestBg;
    private LinearLayout llRestBg;
    private long mEndTime;
    private CallBack mCallBack;

    public SkipRestTipView(Context context) {
        super(context);
    }

    public SkipRestTipView(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public SkipRestTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_skip_rest_tip;
    }

    @Override
    public void initViews() {
        super.initViews();
        flRestBg = (FrameLayout) findViewById(R.id.fl_live_business_skip_rest_tip);
        llRestBg = (LinearLayout) findViewById(R.id.ll_live_business_skip_rest);
        llRestBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.clickSkipRest(mEndTime);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void showTip(long endTime) {
        // Stored so that a later tap reports the end time from the most recent showTip.
        mEndTime = endTime;
        if (mHandler != null) {
            // Both pending messages are cleared, so the latest showTip wins; for example, a queued
            // HIDE followed by showTip leaves the tip shown.
            mHandler.removeMessages(HIDE_TIP);
            mHandler.removeMessages(SHOW_TIP);
            mHandler.sendEmptyMessage(SHOW_TIP);
        }
    }

    public void hideTip(){
        if (mHandler != null) {
            // Only pending HIDEs are cleared. A SHOW already in the queue still runs first, and
            // the HIDE posted after it leaves the tip hidden.
            mHandler.removeMessages(HIDE_TIP);
            mHandler.sendEmptyMessage(HIDE_TIP);
        }
    }

    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {

        void clickSkipRest(long endTime);
    }
}
