/*
 * Plugin driver for the 3v3 simulated link-mic student page. The business object is created
 * lazily, and only when a "mode" message arrives while the room data reports accompany mode. From
 * then on, messages and resume, pause and destroy events are forwarded to it. Until it exists,
 * messages and lifecycle events reach nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.driver;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.bll.TutorAccompanyBll;

/**
 * 3v3模拟连麦 学生页面
 *
 */
public class TutorAccompanyDriver extends BaseLivePluginDriver {
    /**
     * Null until accompany mode is seen, and null again after onDestroy.
     */
    private TutorAccompanyBll mTutorAccompanyBll;

    public TutorAccompanyDriver(ILiveRoomProvider liveRoomProvider, Bundle saveInstanceState) {
        super(liveRoomProvider, saveInstanceState);
        mDLLoggerToDebug.d("create TutorAccompanyDriver");
    }

    /**
     * The null guard keeps repeated "mode" messages from creating a second business object and
     * losing the state of the first.
     */
    private void initBll() {
        if (mTutorAccompanyBll == null) {
            mTutorAccompanyBll = new TutorAccompanyBll("tutor_accompany", this,
                    mDLLogger, getLiveRoomProvider(), mInitModuleJsonStr);
        }
    }

    @Override
    public void onDestroy() {
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onDestroy();
            // Clearing the reference lets a later accompany "mode" message build a fresh instance
            // instead of forwarding to a destroyed one.
            mTutorAccompanyBll = null;
        }
    }

    @Override
    public void onMessage(String modeChange, String message) {
        if ("mode".equals(modeChange)) {
            if (mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
                initBll();
            }
        }
        // Runs after the creation step, so the same "mode" message that triggered creation is also
        // delivered to the new business object.
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onMessage(modeChange, message);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onPause();
        }
    }
}
