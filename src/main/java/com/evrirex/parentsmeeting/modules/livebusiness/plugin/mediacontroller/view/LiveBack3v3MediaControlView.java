/*
 * Replay media controller for the 3v3 layout. It shows the right mark icon, adds the right
 * controller view after the parent's setup, and turns on the newer message-type, speed, mark-list
 * and chat views, while turning off the metadata point style.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.widget.ImageView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.YWLiveBackMediaControlView;

public class LiveBack3v3MediaControlView extends YWLiveBackMediaControlView {

    public LiveBack3v3MediaControlView(Context context, BaseLivePluginDriver pluginDriver, DataStorage mActStorage) {
        super(context, pluginDriver, mActStorage);
    }

    @Override
    public void initViews() {
        // The mark icon is found and made visible before super.initViews(), so the parent sees it
        // already set, and the right controller is added only after the parent's setup.
        ivRightMark = (ImageView) findViewById(R.id.live_business_right_iv_mark);
        if (ivRightMark != null) {
            ivRightMark.setVisibility(VISIBLE);
        }
        super.initViews();
        addRightControllerView();
    }

    @Override
    public boolean isUseNewMsgTypeView() {
        return true;
    }

    @Override
    public boolean isUseNewSpeedView() {
        return true;
    }

    @Override
    public boolean isUseNewMarkListView() {
        return true;
    }

    @Override
    protected boolean useYwMetaDataPointStyle() {
        return false;
    }

    @Override
    public boolean isUseNewChatlView() {
        return true;
    }
}
