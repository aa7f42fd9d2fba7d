package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.widget;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.bll.PhotoUpStageBll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.widget.PhotoUpStagePhotoView;

/**
 * Hosts at most one page view tagged with TAG inside mFlContainer.
 */
public class PhotoUpStageView extends BaseLivePluginView {
    private static final String TAG = "PhotoUpStagePager";
    // 容器
    private FrameLayout mFlContainer;
    // 回调；
    private Observer mObserver;

    public PhotoUpStageView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_photo_up_stage_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        mFlContainer = (FrameLayout) findViewById(R.id.fl_photoupstage_container);
    }

    protected void addPhotoUpStageView(final String url, float startX, float startY, float endX, float endY) {
        if (mFlContainer == null)
            return;
        for (int i = 0; i < mFlContainer.getChildCount(); i++) {
            View childAt = mFlContainer.getChildAt(i);
            if (TextUtils.equals((CharSequence) childAt.getTag(), TAG)) {
                // 移除
                mFlContainer.removeViewInLayout(childAt);
            }
        }
        // The container is passed only to resolve layout params; the view is attached by addView.
        View pageView = LayoutInflater.from(mFlContainer.getContext()).inflate(R.layout.layout_photo_up_stage_new, mFlContainer, false);
        pageView.setTag(TAG);
        bindView(pageView, url, startX, startY, endX, endY);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        mFlContainer.addView(pageView, lp);
    }

    /**
     * Location values are fractions of the container's measured size. For a 1000×600 container
     * with start (0.1, 0.2) and end (0.6, 0.7), this gives width 500, height 300, left 100 and top
     * 120. The int casts truncate.
     */
    protected void bindView(View pageView, final String url, float startX, float startY, float endX, float endY) {
        if (mFlContainer == null)
            return;
        PhotoUpStagePhotoView photoView = (PhotoUpStagePhotoView) pageView.findViewById(R.id.pv_photo_up_stage);
        // 设置最大缩放和最小缩放；
        photoView.setMaximumScale(PhotoUpStageBll.MAX_SCALE);
        photoView.setMinimumScale(PhotoUpStageBll.MIN_SCALE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        int width = (int) ((endX - startX) * mFlContainer.getMeasuredWidth());
        int height = (int) ((endY - startY) * mFlContainer.getMeasuredHeight());
        int leftMargin = (int) (startX * mFlContainer.getMeasuredWidth());
        int topMargin = (int) (startY * mFlContainer.getMeasuredHeight());
        params.width = width;
        params.height = height;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        photoView.setLayoutParams(params);
        ImageLoader.with(photoView.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on with its default failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (mObserver != null) {
                    // Reports the url bound here. PhotoUpStageBll stores it as the current image.
                    mObserver.onResourceReady(url);
                }
                return false;
            }
        }).into(photoView);
        // The zoom view gets the same bounds so it covers the same area when the photo is hidden.
        ImageView zoomView = (ImageView) pageView.findViewById(R.id.iv_photo_up_stage);
        FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams) zoomView.getLayoutParams();
        tempParams.width = width;
        tempParams.height = height;
        tempParams.leftMargin = leftMargin;
        tempParams.topMargin = topMargin;
        zoomView.setLayoutParams(tempParams);
    }

    /**
     * 移除图片;
     */
    protected void removePhotoUpStageView() {
        if (mFlContainer == null)
            return;
        boolean isRemove = false;
        for (int i = 0; i < mFlContainer.getChildCount(); i++) {
            View childAt = mFlContainer.getChildAt(i);
            if (TextUtils.equals((CharSequence) childAt.getTag(), TAG)) {
                // 移除
                mFlContainer.removeViewInLayout(childAt);
                isRemove = true;
            }
        }
        // A layout is requested only if something was removed, since removeViewInLayout requests
        // none.
        if (isRemove) {
            mFlContainer.requestLayout();
        }
    }

    /**
     * 获取当前显示的view；
     */
    private View getCurDisplayView() {
        if (mFlContainer == null)
            return null;
        View displayView = null;
        for (int i = 0; i < mFlContainer.getChildCount(); i++) {
            View child = mFlContainer.getChildAt(i);
            // Returns the first tagged child, or null if there is none.
            if (TextUtils.equals((CharSequence) child.getTag(), PhotoUpStageView.TAG)) {
                displayView = child;
                break;
            }
        }
        return displayView;
    }

    /**
     * 图片更新状态；
     */
    protected void updateState(boolean showFlag, float scale, float rotation) {
        View pageView = getCurDisplayView();
        if (pageView == null)
            return;
        PhotoUpStagePhotoView photoView = (PhotoUpStagePhotoView) pageView.findViewById(R.id.pv_photo_up_stage);
        ImageView zoomView = (ImageView) pageView.findViewById(R.id.iv_photo_up_stage);
        // showFlag true shows the photo and hides the zoom view; false does the reverse. The
        // visibility checks skip redundant calls.
        if (showFlag) {
            if (photoView.getVisibility() != View.VISIBLE) {
                photoView.setVisibility(View.VISIBLE);
            }
            if (zoomView.getVisibility() != View.GONE) {
                zoomView.setVisibility(View.GONE);
            }
        } else {
            if (photoView.getVisibility() != View.GONE) {
                photoView.setVisibility(View.GONE);
            }
            if (zoomView.getVisibility() != View.VISIBLE) {
                zoomView.setVisibility(View.VISIBLE);
            }
        }
        // Scale and rotation are applied even while the photo view is gone.
        photoView.setRotateAndScale(scale, rotation);
    }

    /**
     * 切换课件
     */
    protected void switchCourseWare(final String url, final float startX, final float startY, final float endX, final float endY) {
        if (mFlContainer == null) return;
        View pageView = getCurDisplayView();
        // An existing page is rebound rather than re-inflated. Both paths are posted so bindView
        // reads the measured size later, not at call time.
        if (pageView != null) {
            mFlContainer.post(new Runnable() {
                @Override
                public void run() {
                    bindView(pageView, url, startX, startY, endX, endY);
                }
            });
        } else {
            mFlContainer.post(new Runnable() {
                @Override
                public void run() {
                    addPhotoUpStageView(url, startX, startY, endX, endY);
                }
            });
        }
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    public interface Observer {
        void onResourceReady(String url);
    }

    public float maximumScale;
    public float minimumScale;

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setRotateAndScale(float scaleState, float rotationAngle) {
    }
}
