/*
 * A playback media controller that keeps all of YWLiveBackMediaControlView's behaviour. Its only
 * change is to override useYwMetaDataPointStyle to return false, which turns that metadata-point
 * style off in the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.YWLiveBackMediaControlView;

public class TripleLiveBackMediaControlView extends YWLiveBackMediaControlView {
    public TripleLiveBackMediaControlView(Context context, BaseLivePluginDriver lp, DataStorage mDataStorage) {
        super(context, lp, mDataStorage);
    }

    @Override
    protected boolean useYwMetaDataPointStyle() {
        return false;
    }
}
