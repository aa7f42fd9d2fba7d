/*
 * Builds the video plugin panel from an inflated layout and exposes setters for its loading,
 * error-state and background layers, plus the embedded LiveVideoView. Construction inflates and
 * binds the views, then wires the retry button. The button forwards clicks to a replaceable
 * RetryClickListener and records them with SensorsDataAutoTrackHelper. Each visibility change is
 * queued through post rather than applied at once. showBg also remembers its last request so that
 * redundant hide requests are skipped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.page;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

public class VideoPluginPager extends LiveBasePager {
    private FrameLayout flBg;
    private LiveVideoView mVideoView;
    private LinearLayout llLoading;
    private LinearLayout llState;
    private TextView tvState;
    private Button btnRetry;
    private LiveViewAction liveViewAction;
    /** Last visibility requested through showBg, or null before the first request. */
    private Boolean bgShowRequested;

    public VideoPluginPager(Context context, LiveViewAction liveViewAction) {
        super(context, false);
        // Must be assigned before initView runs, because initView inflates the layout through it.
        this.liveViewAction = liveViewAction;
        // initView has to come before initListener, which attaches the click handler to the
        // btnRetry bound here.
        initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        mView = liveViewAction.inflateView(R.layout.live_business_video_plugin_pager);
        mVideoView = mView.findViewById(R.id.lvv_video_plugin);
        flBg = mView.findViewById(R.id.fl_live_business_video_plugin_bg);
        llLoading = mView.findViewById(R.id.ll_live_business_video_plugin_loading);
        llState = mView.findViewById(R.id.ll_live_business_video_plugin_state);
        tvState = mView.findViewById(R.id.tv_live_business_video_plugin_state);
        btnRetry = mView.findViewById(R.id.btn_live_business_video_plugin_retry);
        return mView;
    }

    /**
     * The value goes straight to setVisibility, so callers pass View.VISIBLE, View.INVISIBLE or
     * View.GONE; the change is queued with post and is not applied immediately.
     */
    public void setLoading(final int visible) {
        post(new Runnable() {
            @Override
            public void run() {
                llLoading.setVisibility(visible);
            }
        });
    }

    public void setErrorState(final int visible, final String errorText){
        post(new Runnable() {
            @Override
            public void run() {
                llState.setVisibility(visible);
                // The text is replaced only when showing; hiding with GONE or INVISIBLE keeps the
                // old message until the next show.
                if(visible == View.VISIBLE)
                    tvState.setText(errorText);
            }
        });
    }

    public void showBg(final boolean isShow) {
        // A hide request is dropped when the background is already GONE. The check uses the last
        // requested state, so a show that is still queued is taken into account.
        if (isShow == false && (bgShowRequested == null ? flBg.getVisibility() == View.GONE : !bgShowRequested)) {
            return;
        }
        // Example: with the background GONE and no earlier call, showBg(false) returns early;
        // showBg(true) records true and queues a show; an immediate showBg(false) then passes the
        // check even though the view is still GONE, records false and queues a hide.
        bgShowRequested = isShow;
        post(new Runnable() {
            @Override
            public void run() {
                flBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    public LiveVideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Read at click time, so it can be set or replaced at any point after construction; while it
     * is null, a click is only tracked.
     */
    private RetryClickListener listener;
    public void setRetryClickListener(RetryClickListener listener){
        this.listener = listener;
    }

    @Override
    public void initListener() {
        super.initListener();
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onClick(v);
                // Tracking runs after the listener, and it runs whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public interface RetryClickListener{
        void onClick(View view);
    }
}
