/*
 * Connects the tutor video-mic feature to the live-room plugin framework: the constructor builds
 * one TutorVideoMicBll from the room provider, the base driver's mDLLogger and mInitModuleJsonStr,
 * this driver and the key "tutor_video_audio", and later onMessage and onDestroy calls are
 * forwarded to it unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.bll.TutorVideoMicBll;

/**
 * 描述：答疑老师连麦
 */
public class TutorVideoMicDriver extends BaseLivePluginDriver {

    private TutorVideoMicBll mTutorVideoMicBll;

    public TutorVideoMicDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        initBll();
    }

    private void initBll() {
        // The null check means a repeated initBll call keeps the existing bll instead of replacing
        // it.
        if (mTutorVideoMicBll == null) {
            mTutorVideoMicBll = new TutorVideoMicBll(getLiveRoomProvider(), mDLLogger, mInitModuleJsonStr, this,"tutor_video_audio");
        }
    }


    @Override
    public void onDestroy() {
        if (mTutorVideoMicBll != null) {
            mTutorVideoMicBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String modeName, final String model) {
        if (mTutorVideoMicBll != null) {
            mTutorVideoMicBll.onMessage(modeName,model);
        }
    }
}
