/*
 * Recorded tri-screen class driver on LivePlayBaseRecordDriver. It places a TriLiveLoadingView
 * over the base loading-view setup and switches between SD and regular streams on smooth-mode
 * changes, unless a record-in-class check applies. On module init it fetches record events data
 * from the URL stored in module "198". That fetch is skipped when isNewRecordLive finds both the
 * plan's new-record flag and a strategy-live entry in the room's extra info.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.http.bean.RecordStrategyLive;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LivePlayRecordTriDriver extends LivePlayBaseRecordDriver {

    String TAG = "LivePlayRecordTriDriver";

    public LivePlayRecordTriDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }


    @Override
    protected void initLoadingView() {
        // The base setup runs first, and the mLoadingView it produces is then replaced by the tri
        // view. Here only the IJK controller receives the tri view; mRtcController is not given
        // it.
        super.initLoadingView();
        mLoadingView = new TriLiveLoadingView(mContext, skinType);
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void changeSmoothMode(int smoothMode) {
        // The request is ignored entirely, with mSmoothMode unchanged, while either
        // record-in-class check holds.
        if (!isNewRecordInClassLive() && !isOldRecordInClassLive()) {
            if (mIJKController != null) {
                if (smoothMode != mSmoothMode) {
                    // "in-class" selects the main teacher's streams, and any other mode selects
                    // the counselor teacher's.
                    if ("in-class".equals(mCurrentMode)) {
                        if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                            mIJKController.changeMode(
                                    mEnterConfig.getMainTeacherVideoSD(),
                                    1,
                                    0.0F,
                                    mEnterConfig.getStrategyType()
                            );
                        } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                            mIJKController.changeMode(
                                    mEnterConfig.getMainTeacherVideo(),
                                    1,
                                    0.0F,
                                    mEnterConfig.getStrategyType()
                            );
                        }
                    } else {
                        if (PlayerConstants.SMOOTH_MODE_FLUENCY == smoothMode) {
                            mIJKController.changeMode(
                                    mEnterConfig.getCounselorTeacherVideoSD(),
                                    1,
                                    0.0F,
                                    mEnterConfig.getStrategyType()
                            );
                        } else if (PlayerConstants.SMOOTH_MODE_NORMAL == smoothMode) {
                            mIJKController.changeMode(
                                    mEnterConfig.getCounselorTeacherVideo(),
                                    1,
                                    0.0F,
                                    mEnterConfig.getStrategyType()
                            );
                        }
                    }
                    // Set even for a value that matched neither constant.
                    mSmoothMode = smoothMode;
                }
            }
        }
    }

    @Override
    public void onInitModuleRequestSuccess() {
        // No metadata request is made for a new-style record live.
        if (isNewRecordLive()) {
            return;
        }
        mInitModuleJsonStr = mLiveRoomProvider.getModule("198");
        String getMetadataUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getMetadataUrl");
        mLiveRoomProvider.requestRecodeEventsData(getMetadataUrl);
    }

    /**
     * Returns false when the provider, its data storage or its extra info is null. Otherwise it
     * returns true only if mPlanInfo reports a new record live and a RecordStrategyLive is
     * present. Each evaluated result is written to the log.
     */
    private boolean isNewRecordLive() {
        boolean isNewRecord = false;
        //判断是否是极速直播回放
        if (mLiveRoomProvider != null
                && mLiveRoomProvider.getDataStorage() != null
                && mLiveRoomProvider.getDataStorage().getExtraInfo() != null) {
            RecordStrategyLive strategyLive = mLiveRoomProvider.getDataStorage().getExtraInfo().getStrategyLive();

            isNewRecord = mPlanInfo.isNewRecordLive() && strategyLive != null;
            addLog("isNewRecordLive; isNewRecord = " + isNewRecord);
        }
        return isNewRecord;
    }
}
