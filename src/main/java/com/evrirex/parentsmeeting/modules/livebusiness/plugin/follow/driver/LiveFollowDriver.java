/*
 * Plugin driver that creates one FollowBll as soon as it is built, passing itself, the room
 * provider, false as the third argument and the module JSON string. It ignores every incoming
 * message and releases the business object when destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.bll.FollowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.bll.IFollowAction;

public class LiveFollowDriver extends BaseLivePluginDriver {

    private IFollowAction mFollowAction;

    public LiveFollowDriver(ILiveRoomProvider liveRoomProvider, Bundle moduleConfig) {
        super(liveRoomProvider, moduleConfig);
        initBll();
    }

    private void initBll() {
        // The null check stops a repeated call from replacing an existing instance.
        if(null == mFollowAction){
            mFollowAction = new FollowBll(this, mLiveRoomProvider, false, mInitModuleJsonStr);
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {

    }

    @Override
    public void onDestroy() {
        // Guarded so a second onDestroy does nothing; clearing the field drops the reference after
        // the destroy callback runs.
        if(null != mFollowAction){
            mFollowAction.onOutActivityDestroy();
            mFollowAction = null;
        }
    }

}
