/*
 * A replay media control view that behaves like its parent, except that isCourseFinish always
 * returns true, so the course is always treated as finished.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class LecLiveBackMediaControlView extends LiveBackMediaControlView {

    public LecLiveBackMediaControlView(Context context, BaseLivePluginDriver pluginDriver, DataStorage mActStorage) {
        super(context, pluginDriver, mActStorage);
    }

    @Override
    protected boolean isCourseFinish() {
        return true;
    }
}
