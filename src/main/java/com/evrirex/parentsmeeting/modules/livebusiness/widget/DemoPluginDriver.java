/*
 * Skeleton live-room plugin driver that passes its room provider and bundle to
 * BaseLivePluginDriver and leaves both message handling and teardown empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * <p>
 * xes 插件样例类
 * </p>
 *
 */
public class DemoPluginDriver extends BaseLivePluginDriver {


    public DemoPluginDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    public void onMessage(String channel, String content) {
        //通过频道，进行区分去处理消息内容。请注意消息内容是字符串，需要自行解析成具体的实体类。
    }

    /**
     * Empty, because the driver holds no state of its own to release.
     */
    @Override
    public void onDestroy() {

    }
}
