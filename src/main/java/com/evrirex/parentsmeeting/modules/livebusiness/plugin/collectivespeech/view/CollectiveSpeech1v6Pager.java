/*
 * Gives the collective-speech pager the 1v6 layout sizes: it overrides only the size lookup, so
 * the microphone image, Lottie view and ripple dimensions come from
 * CollspeechViewConfig.get1v6ViewSize instead of the default set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.CollspeechViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.entry.ViewSizeEntry;

public class CollectiveSpeech1v6Pager extends CollectiveSpeechPager {

    public CollectiveSpeech1v6Pager(Context context, String voiceId, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, voiceId, baseLivePluginDriver, liveRoomProvider);
    }

    /**
     * Called from the parent constructor's resetViewSize, so it must not depend on fields of this
     * subclass, which are not yet set at that point.
     */
    @Override
    protected ViewSizeEntry getViewSizeConfig(boolean isInClassMode) {
        return CollspeechViewConfig.get1v6ViewSize(isInClassMode);
    }
}
