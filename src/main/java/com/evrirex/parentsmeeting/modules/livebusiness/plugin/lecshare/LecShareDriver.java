/*
 * Turns a share event from the plugin bus into a share panel for the live room. The constructor
 * registers this driver on the bus under the "lec_share" key and builds one LecShareView, whose
 * close action removes that view from the room. On each event, onChanged builds a ShareEntity from
 * the module's init JSON. It then either adds the view over the video region for the landscape
 * panel or opens the portrait share sheet directly. The driver ignores IRC messages and does
 * nothing on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecshare;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.entity.ShareEntity;

public class LecShareDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    private LecShareView mShareView;
    /**
     * Picks the landscape branch in onChanged; it starts true and nothing in this class assigns
     * it.
     */
    private boolean isLand = true;

    public LecShareDriver(final ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        PluginEventBus.register(this,"lec_share",this);
        // The view is built once and reused for every event; its close action is how the view,
        // after a share choice or a tap outside, takes itself out of the room.
        mShareView = new LecShareView(mLiveRoomProvider.getWeakRefContext().get(), new IPagerCloseAction() {
            @Override
            public void onClose() {
                mLiveRoomProvider.removeView(mShareView);
            }
        });
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {

    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Only events whose operation equals the literal compared here are handled; any other
        // operation is ignored with no feedback.
        if ("".equals(pluginEventData.getOperation())) {
            // Each call to getShareEntityFromGetInfo re-reads the init JSON into a new entity, so
            // the entity checked here and the one shown are separate objects. A missing url means
            // no panel and a toast instead.
            if (!XesStringUtils.isEmpty(getShareEntityFromGetInfo().getUrl())) {
                if (isLand) {
                    // The isShow guard stops a second event from adding the same view twice while
                    // its panel is up; the view clears the flag when it closes.
                    if (!mShareView.isShow()) {
                        mLiveRoomProvider.addView(this, mShareView, mPluginConfData.getViewLevel("share"), new LiveViewRegion("live_video"));
                        mShareView.showLandDialog((Activity) mLiveRoomProvider.getWeakRefContext().get(), getShareEntityFromGetInfo());
                    }
                } else {
                    mShareView.showPortDialog((Activity) mLiveRoomProvider.getWeakRefContext().get(), getShareEntityFromGetInfo());
                }
            } else {
                XesToastUtils.showToast("获取数据失败，不能分享");
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Builds the entity from the init JSON keys title, description and url; an empty description
     * falls back to AppSDkInfo.getSogLen() and is then used as both the tip and the description.
     */
    private ShareEntity getShareEntityFromGetInfo() {
        ShareEntity shareEntity = new ShareEntity();
        String title = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "title");
        String description = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "description");
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "url");

        shareEntity.setTitle(title);

        if (TextUtils.isEmpty(description)) {
            description = AppSDkInfo.getSogLen();
        }
        shareEntity.setTip(description);
        shareEntity.setDescription(description);
        shareEntity.setUrl(url);

        return shareEntity;
    }

}
