/*
 * Starts a courseware download once the plugin is built, if its module config holds a
 * PreloadCourseware URL. It does nothing on messages or on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.preload;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.download.DownloadHelper;

/**
 * 课件预加载组件
 */
public class PreloadDriver extends BaseLivePluginDriver {

    public PreloadDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider,bundle);
        // Without a provider or a module config the driver stays idle and nothing is downloaded.
        if (liveRoomProvider == null || TextUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "PreloadCourseware");
        if (!TextUtils.isEmpty(url)){
            String liveId = liveRoomProvider.getDataStorage().getPlanInfo().getId();
            DownloadHelper downloadHelper = DownloadHelper.getInstance(liveRoomProvider.getWeakRefContext().get());
            // The plan id is passed as an int, so it must be a decimal number string or parseInt
            // throws.
            downloadHelper.getCourseWare(url,Integer.parseInt(liveId),true);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onMessage(String ircTypeKey, String argJson) {

    }
}
