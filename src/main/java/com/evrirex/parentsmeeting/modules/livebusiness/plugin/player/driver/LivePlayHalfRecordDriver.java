/*
 * Drives a half-screen recorded-class player on the IJK player, choosing both the loading view and
 * the video stream from the class mode and the smooth mode. initLoadingView discards the current
 * loading view, builds a half or tri variant for the current mode, and hands it to whichever
 * controllers exist. onModeChange rebuilds that view and switches the IJK stream, or creates the
 * player first if there is none yet. changeSmoothMode switches between the SD and regular streams
 * for the current mode. mCurrentMode, mSmoothMode and the controllers are shared state inherited
 * from BaseLivePlayDriver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.HalfLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.TriLiveLoadingView;

public class LivePlayHalfRecordDriver extends BaseLivePlayDriver {

    public LivePlayHalfRecordDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer();
    }

    @Override
    protected void initLoadingView() {
        // The old view and its course-ware and teacher areas are removed from the room first, so
        // repeated calls do not stack loading views on screen. Each area is null-checked
        // separately because either may be absent.
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            mLoadingView = null;
        }
        // The choice reads mCurrentMode, not a mode argument, so when called from onModeChange the
        // variant follows whatever mCurrentMode holds at that moment: "in-class" gives
        // HalfLiveLoadingView, and any other value, including null, gives TriLiveLoadingView.
        if ("in-class".equals(mCurrentMode)) {
            mLoadingView = new HalfLiveLoadingView(mContext, skinType);
        } else {
            mLoadingView = new TriLiveLoadingView(mContext, skinType);
        }
        // Either controller may still be null, and only the existing ones receive the new view.
        if (mIJKController != null) {
            mIJKController.setLoadingView(mLoadingView);
        }
        if (mRtcController != null) {
            mRtcController.setLoadingView(mLoadingView);
        }
    }

    @Override
    protected void onModeChange(String mode) {
        // The transition animation starts before any branch, so it runs even when the player is
        // being created for the first time.
        startTransAnim();
        if (mIJKController == null) {
            // With no controller yet, the player is built instead of switched, and this branch
            // does not rebuild the loading view.
            initIJKPlayer();
        } else {
            initLoadingView();
            addLoadingView();
            if ("in-class".equals(mode)) {
                // Only the in-class branch forces the IJK root view visible; the other branch
                // leaves its visibility as it is.
                mIJKController.getRootView().setVisibility(View.VISIBLE);
                // Any smooth mode other than fluency, not just NORMAL, picks the regular
                // main-teacher stream here, unlike changeSmoothMode, which switches nothing for
                // unknown values.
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
            } else {
                // Outside "in-class" the counselor teacher's stream is played, SD for fluency and
                // regular otherwise.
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
        // With no controller, the request is dropped without updating mSmoothMode, and a repeat of
        // the current mode does nothing.
        if (mIJKController != null) {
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
                // Updated even when smoothMode matched neither constant and no stream was
                // switched, so a later call with that same value is skipped.
                mSmoothMode = smoothMode;
            }
        }
    }
}
