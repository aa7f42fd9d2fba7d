/*
 * Playback mark driver that uses LiveBackMarkV2Bll, built with the room's context, and always sets
 * up its mark list from the config. It adds a LiveMarkUnknowBackBll only when showType is "2" and
 * isOldRecordMainTeacherLive() is false. Otherwise it initializes V2 marks and shows the mark
 * button. Teardown destroys the V2 object before the parent's cleanup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkUnknowBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.LiveBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;

public class LiveMarkBackV2Driver extends LiveMarkBackDriver {

    private Context mContext;

    public LiveMarkBackV2Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initLiveMarkBll() {
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        // This runs from the parent constructor, so the field is normally still null here.
        if (mLiveMarkBackBll == null) {
            mLiveMarkBackBll = new LiveBackMarkV2Bll(mLiveRoomProvider, mContext, this, this);
        }
        ((LiveBackMarkV2Bll) mLiveMarkBackBll).initializeMarkListV2(mInitModuleJsonStr);
        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        // When isOldRecordMainTeacherLive() is true, V2 marks are used even if showType is "2".
        if (!mLiveRoomProvider.getDataStorage().isOldRecordMainTeacherLive() && !TextUtils.isEmpty(showType)
                && TextUtils.equals(showType, "2")) {
            isShowUnknow = true;
            mLiveMarkUnknowBackBll = new LiveMarkUnknowBackBll(mLiveRoomProvider, this, mInitModuleJsonStr);
        }else{
            ((LiveBackMarkV2Bll) mLiveMarkBackBll).initializeMarkV2(mInitModuleJsonStr);
            MediaControllerEventBridge.liveMarkShow(LiveMarkBackDriver.class, true);
        }

        // This runs after liveMarkShow, so a mode other than "1" hides the button that was just
        // shown.
        checkVideoMode(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
    }

    @Override
    public void onDestroy() {
        if (mLiveMarkBackBll instanceof LiveBackMarkV2Bll) {
            ((LiveBackMarkV2Bll) mLiveMarkBackBll).onDestroy();
        }
        // The parent then unregisters events and destroys the LiveMarkUnknowBackBll, if one
        // exists.
        super.onDestroy();
    }
}
