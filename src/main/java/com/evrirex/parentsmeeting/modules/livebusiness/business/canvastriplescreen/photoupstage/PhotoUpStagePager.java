/*
 * Places a courseware sub-image over a container view and applies remote show, rotation and scale
 * changes to it. `switchCourseWare` accepts only courseware of `blackBoardType` 3, turns its
 * fractional rectangle into pixel margins and a size, and adds or reuses one child view tagged
 * with `TAG`; the image is loaded through `ImageLoader`. `acceptWBAction` stores the show flag,
 * rotation and scale in fields, and a main-looper `Handler` later applies whatever those fields
 * hold to the tagged view. `initView` must be called with a container first, or every view step
 * does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.photoview.PhotoView;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.entity.WXPhotoUpDataOuterClass;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.widget.PhotoUpStageView;

import java.util.List;

/**
 *  管理上下左右移动，旋转，缩放
 */
public class PhotoUpStagePager {
    /**
     * Used both as the log tag and as the view tag that marks the inflated child inside the
     * container; every lookup and removal matches children by this tag.
     */
    public static final String TAG = "PhotoUpStagePager";

    /**
     *  最大可以缩放多少，
     */
    private float mMaxScale = 8.0f;
    /**
     * 最小可以缩放多少 ， 0 - 1 之间
     */
    private float mMinScale = 0.1f;
    /**
     * 当前的角度
     */
    private float mRotation = Float.NaN;

    /**
     * 是否显示 ，当前只支持 true or  false 显示，透明度不绘制
     */
    private boolean mShowFlag = true;
    /**
     * 当前的缩放比例
     */
    private float mScale = 1.0f;

    /**
     * 更新 状态值 标志位
     */
    private static final int TYPE_UPDATE_STATE = 111;
    /**
     * 如果下一张不是图片上台类型了，那么移除所有的 view
     */
    private static final int TYPE_REMOVE_ALL_VIEW = 112;


    /**
     * 根布局
     */
    private ViewGroup mParentView;
    /**
     * 主要处理 view 异步加载的情况
     */
    private Handler mHandler;
    /**
     *  当前的 sub url
     */
    private String mCurImageUrl;
    /**
     * 当前的课件  只对 blackBoardType = 3 的状态起作用
     */
    private CourseWareBean mCourseWareBean;

    /**
     * 是否销毁
     */
    private boolean isDestroy = false;

    /**
     * The handler runs on the main looper. A state message reads the fields when it is delivered,
     * not when it was sent, so the newest values are the ones applied.
     */
    public PhotoUpStagePager() {
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case TYPE_UPDATE_STATE:
                        //更新状态
                        View curDisplayView = getCurDisplayView();
                        // With no tagged child, the update is dropped. The fields keep the state,
                        // and a later image load reapplies it if the rotation is not NaN.
                        if (curDisplayView != null) {
                            PhotoUpStageView pv_photo_up_stage = curDisplayView.findViewById(R.id.pv_photo_up_stage);
                            ImageView iv_photo_up_stage = curDisplayView.findViewById(R.id.iv_photo_up_stage);
                            updateShowState(pv_photo_up_stage, iv_photo_up_stage, mShowFlag);
                            updateRotationAndScaleState(pv_photo_up_stage, mScale, mRotation);
                        }
                        break;
                    case TYPE_REMOVE_ALL_VIEW:
                        //remove all view
                        removePhotoUpStageView();
                        break;
                }
                // Returning true marks the message as handled, so the Handler does not pass it on
                // to handleMessage.
                return true;
            }
        });
    }

    /**
     * A null container is ignored and the previous container is kept. If none was ever set, later
     * view work returns early.
     */
    public void initView(ViewGroup containerView) {
        if(containerView == null){
            return;
        }
        this.mParentView = containerView;
    }

    /**
     * 业务逻辑
     * 切换课件
     * @param courseWare {@link CourseWareBean} 课件
     * @param isFirst 是否首次切换
     */
    public void switchCourseWare(final CourseWareBean courseWare, boolean isFirst) {
        // Null courseware, or any type other than 3, takes the else branch, which clears the state
        // and removes the view.
        if (courseWare != null && courseWare.blackBoardType == 3) {
            //可以显示
            //先和前一个页面的图片地址做一个比较
            if (!isFirst && TextUtils.equals(mCurImageUrl, courseWare.subImgUrl)) {
                //图片相同，不做切换
                Log.d(TAG, "error common sub image url = " + courseWare.subImgUrl);
                return;
            }
            // Resets the rotation to NaN, the show flag to true and the scale to 1. This stops the
            // previous courseware's state from carrying over.
            clearValue();
            mCourseWareBean = courseWare;
            List<List<Float>> subImgLocation = mCourseWareBean.subImgLocation;
            // The location needs two points of two floats each: top-left, then bottom-right, as
            // fractions of the container size. For example, [[0.25,0.1],[0.75,0.6]] on an 800x600
            // container gives width 400, height 300, left 200 and top 60 in bindView.
            if (subImgLocation != null && subImgLocation.size() >= 2) {
                List<Float> floats = subImgLocation.get(0);
                List<Float> floats1 = subImgLocation.get(1);
                //数据类型都没有问题 ，x,y 都有值
                if(floats.size() == 2 && floats1.size() == 2){
                    final float startX = floats.get(0);
                    final float startY = floats.get(1);
                    final float endX = floats1.get(0);
                    final float endY = floats1.get(1);

                    final String url = mCourseWareBean.subImgUrl;
                    if (mParentView == null) {
                        return;
                    }
                    // On a later switch, the rotation becomes 0 rather than NaN, so the load
                    // callback schedules a state update. On the first switch it stays NaN, and
                    // nothing is applied until `acceptWBAction` supplies state.
                    if(!isFirst){
                        mShowFlag = true;
                        mRotation = 0;
                    }
                    final View displayView = getCurDisplayView();
                    //已有展示的 view 时直接复用
                    if (displayView != null) {
                        //更改状态
                        mParentView.post(new Runnable() {
                            @Override
                            public void run() {
                                bindView(displayView,url,startX,startY,endX,endY);
                            }
                        });
                    } else {
                        //新进行添加
                        mParentView.post(new Runnable() {
                            @Override
                            public void run() {
                                addPhotoUpStageView(url,startX,startY,endX,endY);
                            }
                        });
                    }
                    // Returning here skips the location error log that is meant only for malformed
                    // points.
                    return;
                }
            }
            // Reached when the location list is null, has fewer than two points, or a point lacks
            // two values. The state is already cleared, but any existing view is left on screen.
            Log.d(TAG, "error image location point = " + mCourseWareBean.subImgUrl);
        } else {
            //如果切换的是其他状态的话，应该将难页数据清除
            //清空所有的页面
            clearValue();
            if (mHandler != null) {
                // Removal goes through the handler so the view changes happen on the main thread.
                mHandler.sendEmptyMessage(TYPE_REMOVE_ALL_VIEW);
            }
            Log.d(TAG, " switch other courseWare =  " + ( courseWare!= null ? courseWare.blackBoardType + "" : "null"));
        }
    }

    /**
     * Replaces any tagged child with a freshly inflated one. The new view is bound before it is
     * added, so its inner views already carry their computed size and margins when it is attached.
     */
    private void addPhotoUpStageView(final String url, float startX, float startY, float endX, float endY) {
        if (mParentView == null) {
            return;
        }
        //移除已有的图片布局
        for (int i = 0; i < mParentView.getChildCount(); i++) {
            View childAt = mParentView.getChildAt(i);
            if (TextUtils.equals((CharSequence) childAt.getTag(), TAG)) {
                mParentView.removeViewInLayout(childAt);
            }
        }
        LayoutInflater from = LayoutInflater.from(mParentView.getContext());
        // `attachToRoot` is false here; the view is added afterwards with explicit MATCH_PARENT
        // parameters.
        View inflate = from.inflate(R.layout.layout_photo_up_stage, mParentView, false);
        inflate.setTag(TAG);

        bindView(inflate,url,startX,startY,endX,endY);

        mParentView.addView(inflate, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Gives the zoomable view and the plain ImageView the same rectangle, so whichever of the two
     * `updateShowState` makes visible occupies the same area.
     */
    private void bindView(View inflate, final String url, float startX, float startY, float endX, float endY) {
        if (mParentView == null) {
            return;
        }
        final PhotoUpStageView pv_photo_up_stage = inflate.findViewById(R.id.pv_photo_up_stage);
        pv_photo_up_stage.setMaximumScale(mMaxScale);
        pv_photo_up_stage.setMinimumScale(mMinScale);
        float v = endX - startX;
        // Casting to int truncates, so 0.333 of 800 px gives 266, not 266.4.
        int width = (int) (v * mParentView.getMeasuredWidth());
        float v1 = endY - startY;
        int height = (int) (v1 * mParentView.getMeasuredHeight());
        int leftMargin = (int) (startX * mParentView.getMeasuredWidth());
        int topMargin = (int) (startY * mParentView.getMeasuredHeight());
        // The cast requires the inner view's layout parameters to be FrameLayout parameters.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pv_photo_up_stage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        pv_photo_up_stage.setLayoutParams(layoutParams);
        ImageLoader.with(pv_photo_up_stage.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets the loader handle the failure in its default way.
                // `mCurImageUrl` stays unchanged.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Records the URL only on success; `switchCourseWare` compares against it to skip
                // reloading the same image.
                mCurImageUrl = url;
                // `isDestroy` stops a load that finishes after `onDestroy` from scheduling work. A
                // NaN rotation means no state is known yet, so nothing is scheduled.
                if (mHandler != null && !isDestroy) {
                    if(!Float.isNaN(mRotation)){
                        //更新状态值
                        mHandler.removeMessages(TYPE_UPDATE_STATE);
                        // Removing the pending message first debounces updates: only one runs, 100
                        // ms after the last load.
                        mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_STATE, 100);
                    }
                }
                // Returning false lets the loader set the drawable on the target as usual.
                return false;
            }
        })
                .into(pv_photo_up_stage);
        ImageView iv_photo_up_stage = inflate.findViewById(R.id.iv_photo_up_stage);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) iv_photo_up_stage.getLayoutParams();
        layoutParams1.width = width;
        layoutParams1.height = height;
        layoutParams1.leftMargin = leftMargin;
        layoutParams1.topMargin = topMargin;
        iv_photo_up_stage.setLayoutParams(layoutParams1);
    }

    /**
     * remove 图片布局
     */
    private void removePhotoUpStageView() {
        // `removeViewInLayout` does not request a layout itself, so one is requested only when
        // something was actually removed.
        if (mParentView == null) {
            return;
        }
        boolean flag = false;
        for (int i = 0; i < mParentView.getChildCount(); i++) {
            View childAt = mParentView.getChildAt(i);
            if (TextUtils.equals((CharSequence) childAt.getTag(), TAG)) {
                mParentView.removeViewInLayout(childAt);
                flag = true;
            }
        }
        if (flag) {
            mParentView.requestLayout();
        }

    }

    /**
     * 获取当前的 展示 View
     *
     * @return nullable
     */
    private View getCurDisplayView() {
        // Returns the first child carrying `TAG`, or null when there is no container or no tagged
        // child.
        if (mParentView == null) {
            return null;
        }
        for (int i = 0; i < mParentView.getChildCount(); i++) {
            View childAt = mParentView.getChildAt(i);
            if (TextUtils.equals((CharSequence) childAt.getTag(), TAG)) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Only the last action in the list is read, and only if its business type is 3. Earlier
     * actions in the same batch are ignored.
     */
    public void acceptWBAction(List<WXWBAction> actionList) {
        if (actionList != null && !actionList.isEmpty()) {
            WXWBAction wxwbAction = actionList.get(actionList.size() - 1);
            int businessType = wxwbAction.getBusinessType();
            if (businessType == 3) {
                //只处理 businessType 为 3 的操作
                WXPhotoUpDataOuterClass.WXPhotoUpData wxPhotoUpData = null;
                try {
                    // A parse failure is printed and leaves the payload null, which ends the call.
                    wxPhotoUpData = wxwbAction.getBusiness(WXPhotoUpDataOuterClass.WXPhotoUpData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wxPhotoUpData == null) {
                    return;
                }
                // Skips the update when nothing changed. Because NaN never equals any float, the
                // first action after a reset always passes.
                if (mShowFlag == wxPhotoUpData.getShow() && mRotation == wxPhotoUpData.getRotation() && mScale == wxPhotoUpData.getScale()) {
                    return;
                }
                mRotation = wxPhotoUpData.getRotation();
                mShowFlag = wxPhotoUpData.getShow();
                mScale = wxPhotoUpData.getScale();
                if (mHandler != null) {
                    mHandler.removeMessages(TYPE_UPDATE_STATE);
                    // Debounced like the load path, but with a 50 ms delay, so a burst of actions
                    // results in one view update.
                    mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_STATE, 50);
                }
            }
        }
    }

    /**
     * 更新显示状态 ，是否显示
     *
     * @param isShow true 显示  false  不显示
     */
    private void updateShowState(PhotoView pv_photo_up_stage, ImageView iv_photo_up_stage, boolean isShow) {
        // Writes the flag back to the field. A hidden image shows the plain ImageView and hides
        // the zoomable view, and the reverse when shown.
        mShowFlag = isShow;
        if (mShowFlag) {
            if (pv_photo_up_stage.getVisibility() != View.VISIBLE) {
                pv_photo_up_stage.setVisibility(View.VISIBLE);
            }
            if (iv_photo_up_stage.getVisibility() != View.GONE) {
                iv_photo_up_stage.setVisibility(View.GONE);
            }
        } else {
            if (pv_photo_up_stage.getVisibility() != View.GONE) {
                pv_photo_up_stage.setVisibility(View.GONE);
            }
            if (iv_photo_up_stage.getVisibility() != View.VISIBLE) {
                iv_photo_up_stage.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 更新旋转和缩放
     *
     * @param pv_photo_up_stage {@link PhotoView} view
     * @param scaleState        缩放比例，限制在最小与最大缩放之间
     * @param rotationAngle     角度
     */
    private void updateRotationAndScaleState(PhotoUpStageView pv_photo_up_stage, float scaleState, float rotationAngle) {
        // The Java remainder keeps the sign, so -90 stays -90 and is not swapped. 450 becomes 90
        // and is then swapped to 270.
        rotationAngle = rotationAngle % 360;
        if (rotationAngle == 90) {
            rotationAngle = 270;
        } else if (rotationAngle == 270) {
            rotationAngle = 90;
        }
        // Clamps the scale to the range also set on the view: 12 becomes 8, and 0.05 becomes 0.1.
        if (scaleState > mMaxScale) {
            scaleState = mMaxScale;
        }
        if (scaleState < mMinScale) {
            scaleState = mMinScale;
        }
        Log.d(TAG, " rotation = " + rotationAngle + " scale = " + scaleState);
        pv_photo_up_stage.setRotateAndScale(scaleState, rotationAngle);
    }

    /**
     * Marks the pager destroyed, resets the state and drops every pending message. Views already
     * added to the container are not removed here.
     */
    public void onDestroy() {
        isDestroy = true;
        clearValue();
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A NaN rotation is the marker for "no state received", which the load callback checks before
     * scheduling an update.
     */
    private void clearValue() {
        mCourseWareBean = null;
        mCurImageUrl = null;
        mRotation = Float.NaN;
        mShowFlag = true;
        mScale = 1.0f;
    }
}
