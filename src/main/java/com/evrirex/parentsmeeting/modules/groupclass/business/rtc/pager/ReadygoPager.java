/*
 * Shows the Lottie ready-go countdown and reports when it ends. getRootView inflates the layout
 * once and looks up the animation view. bindData starts playback and posts a 2100 ms timer that
 * calls endReadyGo on the listener, if one is set. bindData does nothing until getRootView has
 * run, because the animation view is only found there.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager.ISubgroupView;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;

public class ReadygoPager implements ISubgroupView {

    /**
     * Assigned on every getRootView call; it stays null before the first call, which makes
     * bindData return early.
     */
    LottieAnimationView lottieView;
    /**
     * 展示ready go 3.2.1倒计时固定的view
     */

    private View mRootView;

    Context mContext;
    RTCPagerListener rtcPagerListener;


    public ReadygoPager(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public void bindPresenter() {


    }

    @Override
    public void upDataData(SubGroupEntity subGroupEntity) {

    }

    @Override
    public View getRootView() {
        // The root view is inflated once and reused, but the lookup and hardware-acceleration
        // setting below run on every call.
        if (mRootView == null) {
            mRootView = android.view.View.inflate(mContext, R.layout.pager_group_class_lottie_ready_go, null);
        }
        lottieView = (LottieAnimationView) mRootView.findViewById(R.id.lav_groupclass_ready_go_loading);
        lottieView.useHardwareAcceleration(true);
        return mRootView;
    }

    @Override
    public void bindData() {
        if (lottieView==null){
            return;
        }
        /**
         * 2100ms后通知ready go结束
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rtcPagerListener!=null){
                    rtcPagerListener.endReadyGo();
                }
            }
        },2100);
        lottieView.playAnimation();
    }


    public RTCPagerListener getRtcPagerListener() {
        return rtcPagerListener;
    }

    public void setRtcPagerListener(RTCPagerListener rtcPagerListener) {
        this.rtcPagerListener = rtcPagerListener;
    }


}
