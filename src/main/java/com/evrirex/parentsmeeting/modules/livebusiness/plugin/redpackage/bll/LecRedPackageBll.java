/*
 * Large-class red packet logic that reuses RedPackageBll and overrides only how the packet view is
 * built and how messages are shown. It calls the four-argument parent constructor and keeps the
 * screen size in its own fields for the view it creates.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

import android.app.Activity;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

/**
 * @Description : 大班红包
 */
public class LecRedPackageBll extends RedPackageBll {
    protected int screenWidth;
    protected int screenHeight;

    public LecRedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int screenWidth, int screenHeight) {
        super(activity, isLive, baseLivePluginDriver, liveRoomProvider);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    //创建抢红包页面
    @Override
    protected void createRedPackageView() {
        // The view gets the parent's interaction id and live flag together with the screen size
        // stored by this class.
        redPackageView = new RedPackageView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
    }

    //展示提示信息
    @Override
    protected void showToast(String msg) {
        // Messages are shown as the black BigLiveToast style instead of the parent's version.
        BigLiveToast.showBlackToast(msg);
    }
}
