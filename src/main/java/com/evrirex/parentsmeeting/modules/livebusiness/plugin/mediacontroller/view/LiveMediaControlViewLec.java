/*
 * Reuses all of LiveMediaControlView's construction and controls and changes only the text
 * returned by getClassMessageText, which becomes the fixed label "全部消息".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class LiveMediaControlViewLec extends LiveMediaControlView {

    public LiveMediaControlViewLec(Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
    }

    @Override
    protected String getClassMessageText() {
        return "全部消息";
    }
}
