/*
 * Group-photo page for the 1v6 live room. It puts a statistics card at the back of the base
 * pager's content area and feeds it every data set, using the default state only when the pattern
 * is 16. The constructor stores the RTC room in the inherited rtcRoom field and builds the card at
 * once. show() slides the page up from below with an elastic ease and starts a camera sound,
 * replacing any sound pool left from an earlier show; onDestroy releases it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;


import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll.GroupPhotoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.EaseElasticOutInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

/**
 * 直播间1v6 合影
 */
public class GroupPhoto1v6Pager extends BaseGroupPhotoPager<ClassStatisticsEntity> {


    private StatisticsPager statisticsPager;
    private SoundPoolHelper soundPoolHelper;
    private ILiveRoomProvider liveRoomProvider;

    public GroupPhoto1v6Pager(Context context, GroupPhotoBll mBll, ILiveRoomProvider liveRoomProvider, IRtcRoom rtcRoom, boolean tNewIrcView) {
        super(context, mBll, liveRoomProvider, tNewIrcView);
        this.liveRoomProvider = liveRoomProvider;
        // This fills the inherited rtcRoom field only after the base constructor has already run
        // without it.
        this.rtcRoom = rtcRoom;
        initContentView();
    }

    public void initContentView() {
        statisticsPager = new StatisticsPager(mContext, liveRoomProvider);
        RelativeLayout.LayoutParams layoutParamsStatisticsPager = new RelativeLayout.LayoutParams(
                XesDensityUtils.dp2px(190f), XesDensityUtils.dp2px(124f));
        // Index 0 puts the 190 by 124 dp card beneath any children added to the container later.
        contentContainer.addView(statisticsPager.getRootView(), 0, layoutParamsStatisticsPager);

    }

    @Override
    public void setData(ClassStatisticsEntity data) {
        super.setData(data);
        if (statisticsPager != null) {
            // mPattern comes from the base pager. Pattern 16 gets the default not-published card,
            // while any other pattern lets bindData decide from the flags. For example, pattern 8
            // with publish true and isShowTip 0 shows the gold count and the summary list.
            if (mPattern == 16) {
                statisticsPager.setData(data, true);
            } else {
                statisticsPager.setData(data, false);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (getRootView() != null) {
            // The page slides from one own height below up to its place over 1000 ms, with X
            // unchanged.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(1000);
            translateAnimation.setInterpolator(new EaseElasticOutInterpolator(1, 0.5f));
            frameRoot.startAnimation(translateAnimation);
        }

        // Each show() releases the previous helper before creating a new one, so repeated shows do
        // not pile up sound pools.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        soundPoolHelper.playMusic(R.raw.livebusiness_camera_show, 1.0f, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        checkAndMuteLocalVideo();
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    private void checkAndMuteLocalVideo() {
    }

    @Override
    public void hide() {
        super.hide();
        checkAndMuteLocalVideo();
    }


}
