/*
 * Playback variant of the praise driver: setting isPlayBack makes it read clips from a
 * student-only folder and pick a random praise count.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class AiPraiseBackDriver extends AiPraiseDriver {

    public AiPraiseBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        mLiveRoomProvider.getPlaybackProvider();
        isPlayBack = true;
    }

}
