/*
 * A group-photo panel built on BaseGroupPhotoPager. The constructor adds a StatisticsPager to the
 * base content container, and setData hands each ClassStatisticsEntity to both the base class and
 * that pager. show slides the frame up into place, turns on the local camera stream through the
 * shared RTC engine and plays a camera sound. onDestroy releases the sound player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.anim.interpolator.EaseElasticOutInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

public class GroupPhoto1v6Pager extends BaseGroupPhotoPager<ClassStatisticsEntity> {

    private StatisticsPager statisticsPager;
    private SoundPoolHelper soundPoolHelper;

    public GroupPhoto1v6Pager(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction) {
        super(context, getInfo, liveViewAction);
        // initContentView uses mViewManager and contentContainer from the base class, so it runs
        // after super.
        initContentView();
    }

    public void initContentView() {
        statisticsPager = new StatisticsPager(mContext, mGetInfo, mViewManager);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(190),
                XesDensityUtils.dp2px(124));
        // Index 0 places the statistics view ahead of any children already in contentContainer, at
        // a fixed size of 190 by 124 dp.
        contentContainer.addView(statisticsPager.getRootView(), 0, layoutParams);
    }

    @Override
    public void setData(ClassStatisticsEntity data) {
        super.setData(data);
        if (statisticsPager != null) {
            statisticsPager.setData(data);
        }
    }

    @Override
    public void show() {
        super.show();
        if (mView != null) {
            // Y runs from 1 to 0 of the view's own height, so frameRoot starts one full height
            // below its place; for example, a 400 px tall frame starts 400 px lower and settles
            // over 1000 ms with an elastic ease.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(1000);
            translateAnimation.setInterpolator(new EaseElasticOutInterpolator(1, 0.5f));
            frameRoot.startAnimation(translateAnimation);
        }
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        //打开本地视频
        if (rtcEngine != null) {
            // Unmutes local video on every show; if there is no RTC engine yet, the camera state
            // is left as it was.
            rtcEngine.muteLocalVideo(false);
        }
        //播放音效
        if (soundPoolHelper != null) {
            // The previous SoundPoolHelper is released before a new one is made, so repeated shows
            // do not keep several pools open.
            soundPoolHelper.release();
        }
        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        soundPoolHelper.playMusic(R.raw.livebusiness_camera_show, 1, false);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the pool created by the last show; if show never ran, the field is null and
        // nothing is freed.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    private void checkAndMuteLocalVideo() {
        RTCControler rtcControler = RTCControler.getInstance(mContext);
        UserRTCStatus userRTCStatus = rtcControler.getUserRTCStatus(myStuId);
        RTCEngine rtcEngine = rtcControler.getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.muteLocalVideo(!userRTCStatus.isEnableVideo());
        }
        auditSendMsg(!userRTCStatus.isEnableVideo());
    }
}
