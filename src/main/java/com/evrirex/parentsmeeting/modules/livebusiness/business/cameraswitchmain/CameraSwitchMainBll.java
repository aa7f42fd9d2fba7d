/*
 * Relays camera screen-switch commands to a CameraSwitchMainPaper through LiveMainHandler and
 * reports its results back. A caller must call initialize before any switch, because the paper
 * ignores a switch until it has a camera view. State changes, training-mode queries and
 * placeholder requests all go through one observer set in initialize. That observer shows a toast
 * and then forwards the event to the CallBack set by setCallBack. The callback is read when each
 * event arrives, so setCallBack may be called after initialize.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

/**
 * 摄像头切为主屏
 */
public class CameraSwitchMainBll {
    public static final String TAG = "CameraSwitchMainBll";
    public static final boolean DEBUG_FLAG = false;

    private CameraSwitchMainPaper mPaper;

    /**
     * Set by switchMode. The paper reads it through isTraningMode to skip switches in training
     * mode, and classModeRunnable reads it to decide which way to move the camera.
     */
    private boolean mIsTraning = false;

    public CameraSwitchMainBll(Context context) {
        mPaper = new CameraSwitchMainPaper();
    }

    /**
     * 初始化布局
     */
    public void initialize(ViewGroup videoFlagView, View cameraView, int skinType) {
        // The paper inflates its full-screen container into videoFlagView here and records
        // cameraView as the view it will move.
        mPaper.initView(videoFlagView, cameraView, skinType);
        mPaper.setObserver(new CameraSwitchMainPaper.Observer() {
            @Override
            public void onStateChange(int state) {
                // A toast shows only for the two known states. Any other value is still forwarded
                // to the callback.
                switch (state) {
                    case CameraSwitchMainPaper.STATE_LITTLE_SCREEN:
                        BigLiveToast.showToast("教师已将摄像画面移出主屏");
                        break;
                    case CameraSwitchMainPaper.STATE_MAIN_SCREEN:
                        BigLiveToast.showToast("教师已将摄像画面切至主屏");
                        break;
                }
                if (mCallBack != null) {
                    mCallBack.onStateChange(state);
                }
            }

            @Override
            public boolean isTraningMode() {
                // Queried by the paper each time it applies a switch, so the training flag always
                // reflects the latest switchMode call.
                return mIsTraning;
            }

            @Override
            public void addMainCameraPlaceHolder() {
                if (mCallBack != null) {
                    mCallBack.addMainCameraPlaceHolder();
                }
            }

            @Override
            public void removeMainCameraPlaceHolder() {
                if (mCallBack != null) {
                    mCallBack.removeMainCameraPlaceHolder();
                }
            }
        });
    }

    /**
     * Written by switchScreenStatus and read only when statusChangeRunnable runs, so the state
     * applied is the one from the latest call.
     */
    private int mCurState;
    Runnable statusChangeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPaper != null) {
                mPaper.switchMainStatus(mCurState);
            }
        }
    };

    /**
     * 切换屏幕状态，主屏、小窗
     * state 状态：11主屏、12小窗
     */
    public void switchScreenStatus(int state) {
        mCurState = state;
        // Removing the pending run before posting folds rapid calls into one. For example,
        // switchScreenStatus(11) followed by switchScreenStatus(12) before the handler runs leads
        // to one switchMainStatus(12).
        LiveMainHandler.removeCallbacks(statusChangeRunnable);
        LiveMainHandler.post(statusChangeRunnable);
    }

    /**
     * 课堂状态切换；沉浸状态 主屏切为小窗，
     */
    Runnable classModeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPaper != null) {
                mPaper.setClassMode(mIsTraning);
            }
        }
    };

    public void switchMode(boolean isTraining) {
        mIsTraning = isTraining;
        // Each call queues a run with no removal first. Every run reads mIsTraning when it
        // executes, so queued runs all apply the newest value.
        LiveMainHandler.post(classModeRunnable);
    }

    public void onDestroy() {
        // Drops switches still queued, so no run touches the views after teardown.
        LiveMainHandler.removeCallbacks(statusChangeRunnable);
        LiveMainHandler.removeCallbacks(classModeRunnable);
    }

    public void addLiveMainCameraPlaceHolder() {
        if (mPaper != null) {
            mPaper.addMainCameraPlaceHolder();
        }
    }

    public void removeLiveMainCameraPlaceHolder() {
        if (mPaper != null) {
            mPaper.removeMainCameraPlaceHolder();
        }
    }

    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Receives events only after the paper has actually moved the camera view, or when it asks to
     * show or hide the main-screen placeholder.
     */
    public interface CallBack {
        void onStateChange(int state);

        void addMainCameraPlaceHolder();

        void removeMainCameraPlaceHolder();
    }
}
