/*
 * A CollectiveSpeechBll whose only change is the speech view it builds. It creates a
 * CollectiveSpeech1v6Pager from the inherited context, interactId, plugin driver and room
 * provider.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeech1v6Pager;

public class CollectiveSpeech1v6Bll extends CollectiveSpeechBll {
    public CollectiveSpeech1v6Bll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, baseLivePluginDriver, liveRoomProvider);
    }

    /**
     * Replaces the parent's view factory. The pager receives interactId as it stands when this
     * runs, so the id should be set before this is called.
     */
    @Override
    protected void createSpeechView() {
        speechCollectiveView = new CollectiveSpeech1v6Pager(context, interactId, baseLivePluginDriver, liveRoomProvider);
    }
}
