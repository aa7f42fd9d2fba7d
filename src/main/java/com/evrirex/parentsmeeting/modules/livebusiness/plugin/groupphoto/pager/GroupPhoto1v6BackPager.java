/*
 * A group-photo page that puts a fixed-size statistics card into the base pager's content area. It
 * always binds that card with isDefault true, so for any non-null data the card shows the
 * not-published image. The card is built in the constructor, right after super returns. show()
 * slides the page up from below with an elastic ease and plays a camera sound, and onDestroy
 * releases that sound.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;


import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll.GroupPhotoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.EaseElasticOutInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

public class GroupPhoto1v6BackPager extends BaseGroupPhotoPager<ClassStatisticsEntity> {
    private StatisticsPager statisticsPager;
    private SoundPoolHelper soundPoolHelper;
    private ILiveRoomProvider liveRoomProvider;

    public GroupPhoto1v6BackPager(Context context, GroupPhotoBll mBll, ILiveRoomProvider liveRoomProvider, boolean tNewIrcView) {
        super(context, mBll, liveRoomProvider, tNewIrcView);
        this.liveRoomProvider = liveRoomProvider;
        // This runs after super, so mContext and contentContainer are already available, and after
        // the field above is set, because initContentView passes liveRoomProvider to the card.
        initContentView();
    }

    public void initContentView() {
        statisticsPager = new StatisticsPager(mContext, liveRoomProvider);
        RelativeLayout.LayoutParams layoutParamsStatisticsPager = new RelativeLayout.LayoutParams(
                XesDensityUtils.dp2px(190f), XesDensityUtils.dp2px(124f));
        // Index 0 makes the card the first child, so it draws beneath children added later; its
        // size is 190 by 124 dp, converted to pixels.
        contentContainer.addView(statisticsPager.getRootView(), 0, layoutParamsStatisticsPager);
    }

    @Override
    public void setData(ClassStatisticsEntity data) {
        super.setData(data);
        if (statisticsPager != null) {
            // Passing true forces the default state, so the data's publish and tip flags are never
            // consulted on this page.
            statisticsPager.setData(data, true);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getRootView() != null) {
            // Y moves from one full own height (starting fully below) to 0 over 1000 ms, while X
            // stays put.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(1000);
            translateAnimation.setInterpolator(new EaseElasticOutInterpolator(1, 0.5f));
            frameRoot.startAnimation(translateAnimation);
        }

        // On a repeated show(), the previous helper is released first, so each show keeps only one
        // sound pool alive.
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
        // Null when show() never ran, so the check keeps destroy from failing before any sound was
        // created.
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
