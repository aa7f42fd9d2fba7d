/*
 * Base for live-room business logic: it holds the context, view action, room info and the shared
 * app singletons, and implements every ILiveRoomAction callback as an empty method. Subclasses
 * override only the callbacks they need.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.content.Context;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.ILiveRoomAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class BusinessBaseBll implements ILiveRoomAction {
    public LiveViewAction mViewManager;
    public Context mContext;
    public LiveGetInfo mGetInfo;

    protected BaseApplication mBaseApplication;
    protected ShareDataManager mShareDataManager;

    /**
     * Takes the application and its ShareDataManager from the BaseApplication singleton, so that
     * singleton must exist before construction.
     */
    public BusinessBaseBll(Context context, LiveViewAction viewAction, LiveGetInfo getInfo) {
        mContext = context;
        mViewManager = viewAction;
        mGetInfo = getInfo;
        mBaseApplication = BaseApplication.getInstance();
        mShareDataManager = mBaseApplication.getShareDataManager();
    }


    @Override
    public void onLiveInited(LiveGetInfo getInfo) {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }

    /**
     * Not part of ILiveRoomAction; an empty hook subclasses may override.
     */
    public void onDestroy() {

    }
}
