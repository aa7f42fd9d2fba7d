/*
 * Live-room plugin driver for team PK that builds one TeamPKBll during construction, registers it
 * with the room provider, and then forwards incoming messages, resume and pause events and destroy
 * to it. The bll receives the driver's TeamPkEntity, so flags set on that entity before initBll
 * runs are visible to the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.driver;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;

public class TeamPKDriver extends BaseLivePluginDriver {

    private String TAG = "TeamPKDriver";
    /**
     * The field initializer runs before the constructor body calls initBll, so an overriding
     * initBll can already write to this entity before it is handed to TeamPKBll.
     */
    protected TeamPkEntity teamPkEntity = new TeamPkEntity();
    private TeamPKBll mTeamPKAction;


    public TeamPKDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mInitModuleJsonStr) {
        super(mLiveRoomProvider, mInitModuleJsonStr);
        initBll();
    }


    @Override
    public void onMessage(String ircTypeKey, String message) {

        // Messages that arrive while no bll exists are dropped.
        if (null != mTeamPKAction) {
            mTeamPKAction.onMessage(ircTypeKey, message);
        }
    }

    /**
     * This overridable hook runs from the constructor. The null check keeps it to a single
     * TeamPKBll instance.
     */
    protected void initBll() {
        if (null == mTeamPKAction) {
            mTeamPKAction = new TeamPKBll(mLiveRoomProvider, this, mInitModuleJsonStr, teamPkEntity, false);
        }

        mLiveRoomProvider.registerPluginAction(mTeamPKAction);
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mTeamPKAction != null) {
            mTeamPKAction.onActivityResume();
        }
    }


    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mTeamPKAction != null) {
            mTeamPKAction.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mTeamPKAction != null) {
            mTeamPKAction.onDestroy();
        }
    }


}
