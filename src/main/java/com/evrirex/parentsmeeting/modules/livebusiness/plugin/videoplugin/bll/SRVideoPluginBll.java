/*
 * A VideoPluginBll whose only difference is the config it creates: pre-cache follows the given
 * flag and TextureView is always on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

import android.content.Context;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.IVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;

public class SRVideoPluginBll extends VideoPluginBll {

    public SRVideoPluginBll(Context context, boolean usePreCache, IVideoPluginProvider videoProvider, boolean isPlayBack, DataStorage dataStorage) {
        super(context, usePreCache, videoProvider, isPlayBack, dataStorage);
    }

    @Override
    protected VideoPluginConfig createVideoPluginConfig(boolean useVideoPreCache) {
        // The second argument fixes useTextureView to true whatever the caller wants.
        return new VideoPluginConfig(useVideoPreCache, true);
    }
}
