/*
 * Moves an RTC camera view between its original parent and a full-size FrameLayout that is
 * inflated into a video-flag container. When the camera moves out, its index and parent are
 * recorded so it can be put back in the same slot. switchMainStatus stores the requested state
 * even when training mode stops it from acting. setClassMode later uses that stored state to move
 * the camera out or back when the mode changes. Every successful move is reported to the Observer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频画面展示主屏或者小窗
 */
public class CameraSwitchMainPaper {
    public static final int STATE_MAIN_SCREEN = 11;
    public static final int STATE_LITTLE_SCREEN = 12;
    /**
     * Source-only marker used on state parameters. It enforces nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private static final String IV_CAMERA_TO_MAIN_TAG = "iv_camera_to_main";

    // RTC的父容器
    private ViewGroup mRtcViewParent;

    private View mRtcView;
    private ImageView ivMainPlaceHolder;
    private FrameLayout flContainer;
    // 默认索引值
    private int mIndex = -1;
    // 默认显示小屏
    private int mCurState = STATE_LITTLE_SCREEN;

    /**
     * 初始化布局
     */
    public void initView(ViewGroup videoFlagContainer, View rtcView, int skinType) {
        mRtcView = rtcView;
        mSkinType = skinType;
        // The container is inflated against videoFlagContainer but not attached by the inflater.
        // It is then added explicitly at full width and height.
        LayoutInflater inflater = LayoutInflater.from(videoFlagContainer.getContext());
        flContainer = (FrameLayout) inflater.inflate(R.layout.layout_camera_switch_main, videoFlagContainer, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoFlagContainer.addView(flContainer, layoutParams);
    }

    /**
     * 切换主屏幕、小屏幕状态；设置课堂状态；
     */
    public void switchMainStatus(@State int state) {
        // The state is stored before the training check. Example: in training mode a call with 11
        // changes no view, but setClassMode(false) later sees 11 and moves the camera to the main
        // screen.
        mCurState = state;
        if (mObserver != null && mObserver.isTraningMode()) {
            return;
        }

        if (mRtcView == null) {
            return;
        }

        switch (state) {
            case STATE_MAIN_SCREEN:
                // 切换为主屏幕
                if (switchToMainScreen()) {
                    if (mObserver != null) {
                        mObserver.addMainCameraPlaceHolder();
                        mObserver.onStateChange(state);
                    }
                }
                break;
            case STATE_LITTLE_SCREEN:
                if (switchToLittleScreen()) {
                    if (mObserver != null) {
                        mObserver.removeMainCameraPlaceHolder();
                        mObserver.onStateChange(state);
                    }
                }
                break;
        }
    }

    private boolean switchToMainScreen() {
        // Returns false when the camera is detached or already inside flContainer, which makes a
        // repeated main-screen request a no-op.
        if (mRtcView == null || mRtcView.getParent() == null || mRtcView.getParent() == flContainer) {
            return false;
        }
        int index = getViewIndex(mRtcView);
        // RTC摄像头View不在父容器中
        if (index == -1) {
            // In a debug config, a camera missing from its own parent fails loudly. Otherwise the
            // switch is simply refused.
            if (AppConfig.DEBUG) {
                throw new IllegalStateException("can not found rtc view");
            }
            return false;
        }
        // Parent and index are kept so the little-screen switch can reinsert the view at the same
        // spot. Example: index 2 of 4 children goes back to index 2, keeping its drawing order.
        mIndex = index;
        mRtcViewParent = ((ViewGroup) mRtcView.getParent());
        mRtcViewParent.removeView(mRtcView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flContainer.addView(mRtcView, layoutParams);
        return true;
    }

    private boolean switchToLittleScreen() {
        // flContainer's child count is the guard against a second restore, because mIndex and
        // mRtcViewParent keep their values after the view returns.
        if (mRtcViewParent == null || mIndex == -1 || flContainer.getChildCount() == 0) {
            return false;
        }
        // The first child of flContainer is moved back, whichever view that is.
        View view = flContainer.getChildAt(0);
        flContainer.removeView(view);
        mRtcViewParent.addView(view, mIndex);
        return true;
    }

    public void addMainCameraPlaceHolder() {
        // Clearing first keeps at most one tagged placeholder in the parent. The ImageView is
        // reused across calls.
        removeMainCameraPlaceHolder();
        if (ivMainPlaceHolder == null) {
            // Depends on mRtcViewParent, which is set only by a successful switchToMainScreen.
            ivMainPlaceHolder = new ImageView(mRtcViewParent.getContext());
        }

        int resId = R.drawable.switch_camera_main;
        if (mSkinType == 2) {
            resId = R.drawable.switch_camera_main_white;
        }
        ivMainPlaceHolder.setImageResource(resId);
        ivMainPlaceHolder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivMainPlaceHolder.setTag(IV_CAMERA_TO_MAIN_TAG);
        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added as the last child, so the placeholder draws above the parent's other children.
        mRtcViewParent.addView(ivMainPlaceHolder, params);
    }

    public void removeMainCameraPlaceHolder() {
        if (mRtcViewParent == null) {
            return;
        }

        boolean change = false;
        for (int i = 0; i < mRtcViewParent.getChildCount(); i++) {
            View child = mRtcViewParent.getChildAt(i);
            // TextUtils.equals treats a null tag as no match, so untagged children stay.
            String tag = (String) child.getTag();
            if (TextUtils.equals(tag, IV_CAMERA_TO_MAIN_TAG)) {
                // Removing without a layout request per child, then calling requestLayout once
                // when anything was removed, costs a single layout pass.
                mRtcViewParent.removeViewInLayout(child);
                change = true;
            }
        }
        if (change) {
            mRtcViewParent.requestLayout();
        }
    }

    private int mSkinType;

    /**
     * 上课、沉浸、研讨状态
     */
    public void setClassMode(boolean isTraining) {
        // Nothing was ever moved if the parent is unknown. The mode change acts only when the
        // stored state is the main screen. Training sends the camera back to its parent, and
        // leaving training moves it out again. Neither path calls onStateChange, so no toast
        // appears.
        if (mRtcViewParent == null) {
            return;
        }
        boolean isMainScreen = (mCurState == STATE_MAIN_SCREEN);
        if (isMainScreen) {
            if (isTraining) {
                // 沉浸状态，默认小屏幕显示
                if (switchToLittleScreen()) {
                    if (mObserver != null) {
                        mObserver.removeMainCameraPlaceHolder();
                    }
                }
            } else {
                if (switchToMainScreen()) {
                    if (mObserver != null) {
                        mObserver.addMainCameraPlaceHolder();
                    }
                }
            }
        }
    }

    private int getViewIndex(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // A linear search that returns -1 when the view is not a child. The caller must make sure
        // the view has a parent.
        int childCount = parent.getChildCount();
        int viewIndex = -1;
        for (int i = 0; i < childCount; i++) {
            if (parent.getChildAt(i) == view) {
                viewIndex = i;
                break;
            }
        }
        return viewIndex;
    }


    private Observer mObserver;

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    public interface Observer {
        void onStateChange(@State int state);

        boolean isTraningMode();

        void addMainCameraPlaceHolder();

        void removeMainCameraPlaceHolder();
    }

}
