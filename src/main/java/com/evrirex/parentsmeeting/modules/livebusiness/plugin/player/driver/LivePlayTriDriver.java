/*
 * Live tri-screen driver on the IJK player. initIJKPlayer builds and configures the controller and
 * attaches the root and loading views. It then starts the main or counselor teacher stream, or a
 * record stream when isNewRecordInClassLive holds, and forwards the player's user data to
 * dispatchMessage. onModeChange either builds the player or switches its stream for the new mode
 * and the current smooth mode, and changeSmoothMode switches between SD and regular streams. While
 * a new record in-class session is active, in-class playback comes from the strategy-live file
 * through changeRecordLive, and smooth-mode changes are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.http.bean.RecordStrategyLive;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

/**
 * desc:直播业务实现, 详见BaseLivePlayDriver
 */
public class LivePlayTriDriver extends BaseLivePlayDriver {
    public LivePlayTriDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer();
    }

    @Override
    protected void initLoadingView() {
        // The base setup runs first, and mLoadingView is then replaced by a tri view that is given
        // only to the IJK controller.
        super.initLoadingView();
        mLoadingView = new TriLiveLoadingView(mContext, skinType);
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void onModeChange(String mode) {
        // A missing controller is created for the new mode. This method starts no transition
        // animation and does not rebuild the loading view on a switch.
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            if ("in-class".equals(mode)) {
                mIJKController.getRootView().setVisibility(View.VISIBLE);
                // A new record in-class session plays the strategy-live file instead of the
                // teacher stream, and mSmoothMode has no effect on it.
                if (isNewRecordInClassLive()) {
                    changeRecordLive();
                } else {
                    // Fluency picks the SD main-teacher stream, and every other smooth mode picks
                    // the regular one.
                    if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                        mIJKController.changeMode(
                                mEnterConfig.getMainTeacherVideoSD(),
                                1,
                                0.0F,
                                mEnterConfig.getStrategyType()
                        );
                    } else {
                        mIJKController.changeMode(
                                mEnterConfig.getMainTeacherVideo(),
                                1,
                                0.0F,
                                mEnterConfig.getStrategyType()
                        );
                    }
                }
            } else {
                // Outside "in-class", the root view's visibility is left as it is and the
                // counselor teacher's stream is played.
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                    mIJKController.changeMode(
                            mEnterConfig.getCounselorTeacherVideoSD(),
                            1,
                            0.0F,
                            mEnterConfig.getStrategyType()
                    );
                } else {
                    mIJKController.changeMode(
                            mEnterConfig.getCounselorTeacherVideo(),
                            1,
                            0.0F,
                            mEnterConfig.getStrategyType()
                    );
                }
            }
        }
    }

    @Override
    protected void changeSmoothMode(int smoothMode) {
        // Returns before touching mSmoothMode, so requests made during such a session leave the
        // stored mode unchanged.
        if (isNewRecordInClassLive()) {
            return;
        }
        if (mIJKController != null) {
            // A missing controller or a repeat of the current mode leaves everything unchanged.
            if (smoothMode != mSmoothMode) {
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
                // Stored even if smoothMode matched neither constant.
                mSmoothMode = smoothMode;
            }
        }
    }

    @Override
    protected void initIJKPlayer() {
        // The controller is built from the enter config's app id and key, the user's psim id and
        // password, and the plan's live type id converted to an int.
        mIJKController = new IJKLivePlayController(
                mContext,
                mEnterConfig.getAppId(), mEnterConfig.getAppKey(),
                mUserInfo.getPsim().getPsId(), mUserInfo.getPsim().getPsPwd(),
                XesConvertUtils.tryParseInt(mPlanInfo.getLiveTypeId(), 3)
        );
        mIJKController.setUserInfo(mUserInfo.getName(), mUserInfo.getId());
        mIJKController.setLiveRoomProvider(mLiveRoomProvider);
        // The IRC rooms are copied into an array sized to the list.
        mIJKController.setLongConnectionInfo(mEnterConfig.getStuIrcId(), mEnterConfig.getIrcRooms().toArray(new String[mEnterConfig.getIrcRooms().size()]));

        // The root view and loading view are attached before initPlayer, and initLoadingView hands
        // the new view to the controller assigned just above.
        addIJKRootView();
        initLoadingView();
        addLoadingView();
        mIJKController.initPlayer();

        // Each user-data payload from the player is passed to dispatchMessage tagged "ijk".
        mIJKController.getPlayer().setUserDataListener(new IUserDataListener() {
            @Override
            public void onUserData(String useData) {
                LivePlayTriDriver.this.dispatchMessage(useData, "ijk");
            }
        });

        if (isNewRecordInClassLive()) {
            playRecordLive();
        } else if (mCurrentMode == null || "in-class".equals(mCurrentMode)) {
            mIJKController.startPlay(
                    mEnterConfig.getMainTeacherVideo(),
                    1,
                    0.0F,
                    mEnterConfig.getStrategyType()
            );
        } else {
            mIJKController.startPlay(
                    mEnterConfig.getCounselorTeacherVideo(),
                    1,
                    0.0F,
                    mEnterConfig.getStrategyType()
            );
        }
        // The server time offset is applied only when room data is present.
        if (mRoomData != null) {
            mIJKController.setSysTimeOffset(mRoomData.getTimeOffset());
        }
        // The IJK player is recorded as the active player only after playback has been started.
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;
    }


    /**
     * Switches the running player to the strategy-live record file; if no RecordStrategyLive is
     * present, nothing happens.
     */
    private void changeRecordLive() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        RecordStrategyLive strategyLive = dataStorage.getExtraInfo().getStrategyLive();

        if (strategyLive != null) {
            String fileId = strategyLive.getFileId();
            int protocol = strategyLive.getProtocol();
            // Both stamps arrive in seconds and are scaled to milliseconds, so for example 1200
            // becomes 1200000.
            long startStampTime = mPlanInfo.getStartStampTime() * 1000L;
            long serveNowTime = mRoomData.getServeNowTime() * 1000L;

            // Uses the changeMode overload that takes a file id, protocol, start time and server
            // time, unlike the stream switches, which pass 1 and 0.0F.
            mIJKController.changeMode(
                    fileId,
                    protocol,
                    startStampTime,
                    serveNowTime,
                    dataStorage.getEnterConfig().getStrategyType()
            );
        }
    }

    @Override
    protected boolean floatWindowEnable() {
        return true;
    }
}
