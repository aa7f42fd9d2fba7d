/*
 * Open-class vote logic that reuses LiveVoteBll, taking the student IRC id from the enter
 * configuration and sending no result message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import org.json.JSONObject;

/**
 * 公开课投票业务Bll
 *
 */

public class LecLiveVoteBll extends LiveVoteBll {

    public LecLiveVoteBll(ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, BaseLivePluginDriver voteIrcDriver, boolean isPlayBack, int testMode) {
        super(liveRoomProvider, initModuleJsonStr, voteIrcDriver, isPlayBack, testMode);
    }

    @Override
    protected String getStuIRCId() {
        return mEnterConfigProxy.getStuIrcId();
    }

    /**
     * Left empty, so submitted results produce no outgoing message in this variant.
     */
    @Override
    protected void sendResultDataMsg(JSONObject sendJson, boolean isShowPublic) {

    }
}
