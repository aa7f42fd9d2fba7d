/*
 * Hosts the add-energy Lottie widget as a view that attaches itself to the live room's
 * "live_video" region under "energy" for each animation and removes itself from the live room when
 * that animation ends. showEnergyAnimation relies on initViews having found the widget and set its
 * end listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.energy;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.AddEnergyLottieAnimationView;

public class EnergyView extends BaseLivePluginView {

    private final BaseLivePluginDriver mDriver;
    private final ILiveRoomProvider mLiveRoomProvider;
    private AddEnergyLottieAnimationView addEnergyLottieAnimationView;

    public EnergyView(Context context, BaseLivePluginDriver driver) {
        super(context);
        mDriver = driver;
        mLiveRoomProvider = driver.getLiveRoomProvider();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_study_room_energy;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The widget reference stays null until initViews runs, so showEnergyAnimation depends on
        // this call having happened.
        addEnergyLottieAnimationView = findViewById(R.id.live_business_energy_lottie);
        // 获取能量的动画播放完成，销毁自己
        addEnergyLottieAnimationView.setAnimationEndListener(() -> mLiveRoomProvider.removeView(this));
    }

    /**
     * 显示自己获取能量得动画
     */
    public void showEnergyAnimation(String showCenterText, int newEnergy, boolean flyAnimation) {
        // Detach from any current parent first so repeated calls re-add the view instead of
        // passing a view that still has a parent to addView.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        mLiveRoomProvider.addView(mDriver, this, "energy", new LiveViewRegion("live_video"));
        addEnergyLottieAnimationView.showAnimation(showCenterText,newEnergy, flyAnimation);
    }
}
