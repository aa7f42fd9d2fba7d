/*
 * Shows one course-ware image on stage and keeps its visibility, scale and rotation in step with
 * data from the whiteboard stream. A course-ware switch resets the state and, for course ware of
 * type 3 with a valid location, hands the image URL and bounds to PhotoUpStageView. Incoming
 * actions and the view's image-loaded callback post delayed messages to a main-looper Handler,
 * which applies the stored state to the view. A NaN rotation marks that no image state is set, so
 * image-loaded callbacks then trigger no update.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.bll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.entity.WXPhotoUpDataOuterClass;

import java.util.List;

public class PhotoUpStageBll {
    public static final String TAG = "PhotoUpStagePager";
    private PhotoUpStageView mView;
    // 涂鸦数据发生改变；
    private static final int TYPE_UPDATE_STATE = 111;
    // 远程老师切换课件时，移除处理中的单图课件
    private static final int TYPE_REMOVE_ALL_VIEW = 112;
    // 显示当前图片页面
    private static final int SHOW_PHOTO_UP_STAGE_VIEW = 113;
    // 隐藏当前图片页面；
    private static final int HIDE_PHOTO_UP_STAGE_VIEW = 114;
    // 图片旋转角度
    private float mRotation = Float.NaN;
    // 图片是否是缩放状态
    private boolean mShowFlag = true;
    // 当前图片缩放倍数
    private float mScale = 1.0f;
    // 当前的课件对象
    private CourseWareBean mCourseWareBean;
    // 当前图片地址
    private String mCurImageUrl;
    // 资源释放了，不处理涂鸦数据
    private boolean isDestroy = false;
    // 最大缩放倍数；
    public static final float MAX_SCALE = 8f;
    public static final float MIN_SCALE = 0.1f;
    /**
     * Runs on the main looper, so every view change below happens on the UI thread whatever thread
     * posts the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_UPDATE_STATE:
                    /** 更新状态 */
                    updatePageState();
                    break;
                case TYPE_REMOVE_ALL_VIEW:
                    if (mView != null) {
                        mView.removePhotoUpStageView();
                    }
                    break;
                case SHOW_PHOTO_UP_STAGE_VIEW:
                    // 显示
                    if (mView != null) {
                        mView.setVisibility(View.VISIBLE);
                    }
                    break;
                case HIDE_PHOTO_UP_STAGE_VIEW:
                    // 隐藏
                    if (mView != null) {
                        mView.setVisibility(View.GONE);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * 更新图片状态；
     */
    private void updatePageState() {
        float curRotation = mRotation;
        float curScale = mScale;
        // The stored fields stay untouched; for example a rotation of 450 becomes 90 here and is
        // then swapped to 270, and a scale of 10 is clamped to MAX_SCALE (8).
        curRotation = curRotation % 360;
        if (curRotation == 90) {
            curRotation = 270;
        } else if (curRotation == 270) {
            curRotation = 90;
        }
        if (curScale > MAX_SCALE) {
            curScale = MAX_SCALE;
        }
        if (curScale < MIN_SCALE) {
            curScale = MIN_SCALE;
        }
        Log.d(TAG, " rotation = " + curRotation + " scale = " + curScale);
        if (mView != null) {
            // The view receives the stored show flag, scale and rotation as they are.
            mView.updateState(mShowFlag, mScale, mRotation);
        }
    }

    public void initView(PhotoUpStageView view) {
        mView = view;
        // Called back once the view's image finishes loading, which is the earliest point the
        // pending state can be applied.
        mView.setObserver(new PhotoUpStageView.Observer() {
            @Override
            public void onResourceReady(String url) {
                mCurImageUrl = url;
                if (mHandler != null && !isDestroy && !Float.isNaN(mRotation)) {
                    // Drops any queued update so a burst of callbacks yields one update 100 ms
                    // after the last one.
                    mHandler.removeMessages(TYPE_UPDATE_STATE);
                    mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_STATE, 100);
                }
            }
        });
    }

    /**
     * 切换课件
     */
    public void switchCourseWare(CourseWareBean courseWareInfo) {
        // Any course ware that is not type 3, or a null one, clears the state and removes the
        // on-stage image.
        if (courseWareInfo == null || courseWareInfo.blackBoardType != 3) {
            clearValue();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(TYPE_REMOVE_ALL_VIEW);
            }
            Log.d(TAG, " switch other courseWare =  " + (courseWareInfo != null ? courseWareInfo.blackBoardType + "" : "null"));
            return;
        }
        clearValue();
        mCourseWareBean = courseWareInfo;
        // clearValue has just reset mCurImageUrl to null, so this return is taken when subImgUrl
        // is null.
        if (TextUtils.equals(mCurImageUrl, mCourseWareBean.subImgUrl)) {
            Log.d(TAG, "error common sub image url = " + mCourseWareBean.subImgUrl);
            return;
        }
        List<List<Float>> subImgLocation = mCourseWareBean.subImgLocation;
        // Expects two [x, y] points, top-left then bottom-right, given as fractions of the
        // container size, for example [[0.1, 0.2], [0.6, 0.7]].
        if (subImgLocation == null || subImgLocation.size() < 2 || subImgLocation.get(0).size() != 2 || subImgLocation.get(1).size() != 2) {
            Log.d(TAG, "error image location point = " + mCourseWareBean.subImgUrl);
            return;
        }
        float startX = subImgLocation.get(0).get(0);
        float startY = subImgLocation.get(0).get(1);
        float endX = subImgLocation.get(1).get(0);
        float endY = subImgLocation.get(1).get(1);
        String url = mCourseWareBean.subImgUrl;
        mShowFlag = true;
        // A rotation of 0 replaces NaN, so the image-loaded callback will now post a state update.
        mRotation = 0;
        if (mView != null) {
            mView.switchCourseWare(url, startX, startY, endX, endY);
        }
    }

    /**
     * 接受并刷新图片状态的数据；
     */
    public void acceptWBAction(List<WXWBAction> actions) {
        if (actions != null && !actions.isEmpty()) {
            // Only the newest action counts; earlier ones in the list are ignored.
            WXWBAction lastAction = actions.get(actions.size() - 1);
            if (lastAction.getBusinessType() != 3)
                return;
            WXPhotoUpDataOuterClass.WXPhotoUpData wxPhotoUpData = null;
            try {
                // A parse failure leaves wxPhotoUpData null and the action is skipped.
                wxPhotoUpData = lastAction.getBusiness(WXPhotoUpDataOuterClass.WXPhotoUpData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (wxPhotoUpData == null)
                return;
            // While mRotation is NaN the comparison is always unequal, so the first action after a
            // reset is always applied.
            if (mShowFlag != wxPhotoUpData.getShow() || mRotation != wxPhotoUpData.getRotation() || mScale != wxPhotoUpData.getScale()) {
                mRotation = wxPhotoUpData.getRotation();
                mShowFlag = wxPhotoUpData.getShow();
                mScale = wxPhotoUpData.getScale();
                if (mHandler != null) {
                    // Replaces any pending update so rapid actions collapse into one, 50 ms after
                    // the last.
                    mHandler.removeMessages(TYPE_UPDATE_STATE);
                    mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_STATE, 50);
                }
            }
        }
    }

    /**
     * 资源释放了；
     */
    public void onDestroy() {
        // Stops image-loaded callbacks from posting updates after release.
        isDestroy = true;
        clearValue();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 清理数据
     */
    private void clearValue() {
        mCourseWareBean = null;
        mCurImageUrl = null;
        mRotation = Float.NaN;
        mShowFlag = true;
        mScale = 1.0f;
    }

    /**
     * 显示或隐藏当前的图片；
     */
    public void showOrHideView(boolean visible) {
        if (mHandler != null) {
            mHandler.removeMessages(SHOW_PHOTO_UP_STAGE_VIEW);
            mHandler.removeMessages(HIDE_PHOTO_UP_STAGE_VIEW);
            mHandler.sendEmptyMessage(visible ? SHOW_PHOTO_UP_STAGE_VIEW : HIDE_PHOTO_UP_STAGE_VIEW);
        }
    }
}
