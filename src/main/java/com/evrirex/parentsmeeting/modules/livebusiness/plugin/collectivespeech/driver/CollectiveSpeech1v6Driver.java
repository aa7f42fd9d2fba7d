/*
 * Collective speech driver whose business object is a CollectiveSpeech1v6Bll; all message handling
 * is inherited unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.bll.CollectiveSpeech1v6Bll;

public class CollectiveSpeech1v6Driver extends CollectiveSpeechDriver {
    public CollectiveSpeech1v6Driver(ILiveRoomProvider mrLiveRoomProvider, Bundle mPluginData) {
        super(mrLiveRoomProvider, mPluginData);
    }

    @Override
    protected void createNewBll() {
        // Overrides the factory hook that createBll calls; the base driver then attaches the HTTP
        // helper and the state listener to this object.
        collectiveSpeechBll = new CollectiveSpeech1v6Bll(mLiveRoomProvider.getWeakRefContext().get(),this,mLiveRoomProvider);
    }
}
