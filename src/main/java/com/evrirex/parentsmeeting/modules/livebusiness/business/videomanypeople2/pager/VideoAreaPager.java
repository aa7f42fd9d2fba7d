/*
 * Shows the multi-person video call as a two-column grid of user tiles and adds a pair of tabs
 * that switch between that grid and a message area. Construction inflates the grid layout, sets up
 * the adapter with the RTC engine, puts the grid into the interactive-tab container found through
 * the LiveViewAction, and selects the video tab. Later, callers push user lists and per-user
 * audio, video, RTC, volume and own-device state changes. Each of these is wrapped in a Runnable
 * and passed to post, so the adapter is only changed when that Runnable runs, not during the
 * caller's call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.BaseMultiVideoCallAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.MultiVideoCallUser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleGridLayoutManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.VideoModeItemDecoration;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.List;

public class VideoAreaPager extends LiveBasePager {

    /**
     * Supplies layout inflation and view lookups in the host screen; it must be set before
     * initView runs.
     */
    private LiveViewAction mLiveViewAction;

    private RecyclerView mRecyclerView;

    private BaseMultiVideoCallAdapter mAdapter;

    /**
     * Handed to the adapter when it is created; it is not used anywhere else in this class.
     */
    private RTCEngine mRTCEngine;

    private RelativeLayout tabVideoInteractivePage, tabMsgPage;

    private TextView tvTabVideoInteractive, tvTabTextMessage;
    /**
     * 聊天界面切换Tab
     */
    private LinearLayout rlTabInfo;

    /**
     * The fields are assigned before initView is called because initView reads both
     * mLiveViewAction and mRTCEngine.
     */
    public VideoAreaPager(Context context, LiveViewAction liveViewAction, RTCEngine rtcEngine) {
        super(context, false);
        Util.log("VideoAreaPager constructor start >>>");
        mLiveViewAction = liveViewAction;
        mRTCEngine = rtcEngine;
        mView = initView();
    }

    @Override
    public View initView() {
        View videoRootView = mLiveViewAction.inflateView(R.layout.live_business_multi_video_video_area);

        mRecyclerView = videoRootView.findViewById(R.id.rv_grid_view);

        // Two columns; the item decoration below is given the same count of 2, so changing one
        // without the other would misplace the spacing.
        final VideoManyPeopleGridLayoutManager layoutManager = new VideoManyPeopleGridLayoutManager(mContext, 2);

        mRecyclerView.setLayoutManager(layoutManager);

        final VideoModeItemDecoration itemDecoration = new VideoModeItemDecoration(2, XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(4));

        mRecyclerView.addItemDecoration(itemDecoration);

        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        // Setting all four durations to zero makes frequent state updates redraw tiles at once,
        // with no fade or slide.
        if (itemAnimator != null) {
            // 无动画
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            itemAnimator.setChangeDuration(0);
        }

        mAdapter = new BaseMultiVideoCallAdapter(mRTCEngine);
        mRecyclerView.setAdapter(mAdapter);
        ViewGroup videoAreaContainer = (ViewGroup) mLiveViewAction.findViewById(R.id.iv_video_many_people_video_bottom_video_interactive);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the grid fills
        // the container.
        videoAreaContainer.addView(videoRootView, -1, -1);
        View rootView = mLiveViewAction.findViewById(R.id.rl_video_many_people_root_view);
        rlTabInfo = rootView.findViewById(R.id.rl_tab_info);
        rlTabInfo.setVisibility(View.VISIBLE);
        // This uses the same id as the container the grid was just added to, but it is found
        // through the root view rather than through mLiveViewAction.
        tabVideoInteractivePage = rootView.findViewById(R.id.iv_video_many_people_video_bottom_video_interactive);
        tabMsgPage = rootView.findViewById(R.id.iv_video_many_people_video_bottom_msg);
        tvTabVideoInteractive = rootView.findViewById(R.id.iv_video_many_people_video_play);
        tvTabTextMessage = rootView.findViewById(R.id.iv_video_many_people_video_msg);
        tvTabVideoInteractive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectVideoArea();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvTabTextMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectChatArea();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Runs last because it reads the tab views and pages found above; the video tab starts out
        // selected.
        selectVideoArea();
        return videoRootView;
    }

    /**
     * 互动区Tab被选中
     */
    private void selectVideoArea() {

        // The chat label is styled as inactive (grey, no background, normal weight) and the video
        // label as active (dark, tab background, bold). selectChatArea is the exact mirror, so
        // both must be kept in step when the styling changes.
        tvTabTextMessage.setTextColor(mContext.getColor(R.color.COLOR_999999));
        tvTabTextMessage.setBackgroundColor(mContext.getColor(android.R.color.transparent));
        tvTabTextMessage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        tvTabVideoInteractive.setTextColor(mContext.getColor(R.color.COLOR_333333));
        tvTabVideoInteractive.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        tvTabVideoInteractive.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Only one page is ever visible; the other is GONE, so it takes no space in the layout.
        tabVideoInteractivePage.setVisibility(View.VISIBLE);
        tabMsgPage.setVisibility(View.GONE);


    }

    /**
     * 聊天区Tab被选中
     */
    private void selectChatArea() {
        tvTabVideoInteractive.setTextColor(mContext.getColor(R.color.COLOR_999999));
        tvTabVideoInteractive.setBackgroundColor(mContext.getColor(android.R.color.transparent));
        tvTabVideoInteractive.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        tvTabTextMessage.setTextColor(mContext.getColor(R.color.COLOR_333333));
        tvTabTextMessage.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        tvTabTextMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        tabVideoInteractivePage.setVisibility(View.GONE);
        tabMsgPage.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the whole tile list and then scrolls back to the first tile, so the view shows the
     * top of the new list rather than the old scroll offset.
     */
    public void refreshData(final List<MultiVideoCallUser> data) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(data);
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });
    }

    /**
     * Like the other state methods below, it captures the arguments in final locals and forwards
     * them unchanged to the matching adapter method inside post. Updates therefore reach the
     * adapter in the order post runs them.
     */
    public void onUserAudioStateChange(final long uid, final boolean mute) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onUserAudioStateChange(uid, mute);
            }
        });
    }

    public void onUserVideoStateChange(final long uid, final boolean mute) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onUserVideoStateChange(uid, mute);
            }
        });
    }

    public void onUserRTCStatusChange(final long uid, final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onUserRTCStateChange(uid, state);
            }
        });
    }

    public void onUserVolumeStateChange(final long uid, final int volume) {
        post(new Runnable() {
            @Override
            public void run() {
                mAdapter.onUserVolumeStateChange(uid, volume);
            }
        });
    }

    /**
     * Unlike the per-user methods, the own-device variants take only a state int and no uid.
     */
    public void onMyAudioStateChange(final int state) {
        post(new Runnable(){
            @Override
            public void run() {
                mAdapter.onMyAudioStateChange(state);
            }
        });
    }

    public void onMyVideoStateChange(final int state) {
        post(new Runnable(){
            @Override
            public void run() {
                mAdapter.onMyVideoStateChange(state);
            }
        });
    }
}
