/*
 * Shows the state of the video area: loading, a failure message with an optional retry button, or
 * a no-teacher image. The loading animation itself is handed to LiveLoadingManager, keyed by this
 * class and given this view as its container. Each non-loading state asks the manager to hide that
 * entry. Each public call is posted through a private Handler that first discards queued work, so
 * only the latest requested state is applied. initSkin switches the loading image and its size
 * between two skins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BitmapRecycled;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * 视频状态显示view
 */
public class LiveVideoStateLayout extends RelativeLayout {
    /**
     * Holds the return value of inflate with this as root and attach set to true, which is this
     * view itself. It is passed to LiveLoadingManager as the ViewGroup that hosts the loading UI.
     */
    protected View mView;
    private LinearLayout loadingContainer;
    private TextView tvSate;
    private ImageView ivLoading;
    private ImageView ivNoTeacher;
    private Button bntRetry;
    private Handler innerHander;
    private int mSkinType;
    private boolean showloaingText = true;

    public LiveVideoStateLayout(Context context) {
        this(context, null);
    }

    public LiveVideoStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        innerHander = new Handler();
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        mView = inflater.inflate(R.layout.live_business_video_state_layout, this);
        loadingContainer = mView.findViewById(R.id.ll_live_business_video_loadingcontianer);
        ivLoading = mView.findViewById(R.id.iv_live_business_video_loading);
        tvSate = mView.findViewById(R.id.live_business_tv_video_state);
        bntRetry = mView.findViewById(R.id.btn_livevideo_switch_flow_retry_btn);
        ivNoTeacher = mView.findViewById(R.id.live_business_videostate_noteacher);
    }

    /**
     * Acts only when the skin changes. mSkinType starts at 0, so a first initSkin(0) keeps the
     * image from the layout XML. Skin 1 uses a 207x45 dp image; any other value uses the 50x50 dp
     * animated loader. ivLoading must sit in a LinearLayout, because its params are cast to
     * LinearLayout.LayoutParams. The stored skin also picks the no-teacher image.
     */
    public void initSkin(int skinType) {
        if (skinType != mSkinType) {
            mSkinType = skinType;
            if (mSkinType == 1) {
                ivLoading.setImageResource(R.drawable.live_business_ps_loading);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLoading.getLayoutParams();
                layoutParams.width = XesDensityUtils.dp2px(207f);
                layoutParams.height = XesDensityUtils.dp2px(45f);
                ivLoading.setLayoutParams(layoutParams);
            } else {
                ivLoading.setImageResource(R.drawable.animlst_app_loading);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLoading.getLayoutParams();
                layoutParams.width = XesDensityUtils.dp2px(50f);
                layoutParams.height = XesDensityUtils.dp2px(50f);
                ivLoading.setLayoutParams(layoutParams);
            }
        }

    }

    public void showVideoLoading() {
        showVideoLoading(true);
    }

    /**
     * The context must be an Activity, because it is cast for LiveLoadingManager. In this state
     * the status text is hidden whatever showText is. The visible loading comes from the manager,
     * registered under this class with LEVEL_MES and mView as container.
     */
    public void showVideoLoading(final boolean showText) {
        doTask(new Runnable() {

            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.VISIBLE);
                LiveLoadingManager.newInstance().showLoading((Activity) getContext(), LiveVideoStateLayout.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_MES, (ViewGroup) mView));
                tvSate.setVisibility(View.GONE);
                bntRetry.setVisibility(View.GONE);
                hideTeacher();
            }
        });
    }

    /**
     * Dropping every queued callback before posting means that, of several calls made before the
     * queue runs, only the last one is applied. After detach the Handler is null and calls are
     * ignored.
     */
    private void doTask(Runnable task) {
        if (innerHander != null) {
            innerHander.removeCallbacksAndMessages(null);
            innerHander.post(task);
        }
    }

    /**
     * Hides the loading container and the manager's loading entry, then shows the skin-specific
     * no-teacher image. hideTeacher recycles that bitmap when another state is shown.
     */
    public void showNoteacher() {
        doTask(new Runnable() {

            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.GONE);
                if (mSkinType == 1) {
                    BusinessLiveUtil.setImageBitmap565(getContext().getResources(), ivNoTeacher, R.drawable.live_business_ps_no_teacher);
                } else {
                    BusinessLiveUtil.setImageBitmap565(getContext().getResources(), ivNoTeacher, R.drawable.live_business_no_teacher_new);
                }
                ivNoTeacher.setVisibility(View.VISIBLE);
                LiveLoadingManager.newInstance().hideLoading(LiveVideoStateLayout.class);
            }
        });
    }

    /**
     * Keeps the container visible for the message and retry button, but removes the manager's
     * loading. A null or empty errorMsg shows the default failure text.
     */
    public void showVideoFialMsg(final String errorMsg, final boolean showRetryBtn) {
        doTask(new Runnable() {

            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                loadingContainer.setVisibility(View.VISIBLE);
                LiveLoadingManager.newInstance().hideLoading(LiveVideoStateLayout.class);
                tvSate.setVisibility(View.VISIBLE);
                tvSate.setText(TextUtils.isEmpty(errorMsg) ? "视频加载失败" : errorMsg);
                hideTeacher();
                bntRetry.setVisibility(showRetryBtn ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Recycling and then clearing the drawable frees the no-teacher bitmap at once, and leaves the
     * ImageView without a reference to the recycled bitmap.
     */
    private void hideTeacher() {
        Drawable drawable = ivNoTeacher.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap((BitmapDrawable) drawable);
        }
        ivNoTeacher.setImageBitmap(null);
        ivNoTeacher.setVisibility(View.GONE);
    }

    /**
     * Hides the whole view, removes this class's loading entry from the manager and frees the
     * no-teacher bitmap, so nothing of this layout stays on screen.
     */
    public void hideLoading() {
        doTask(new Runnable() {

            @Override
            public void run() {
                LiveVideoStateLayout.super.setVisibility(View.GONE);
                LiveLoadingManager.newInstance().hideLoading(LiveVideoStateLayout.class);
                hideTeacher();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and nulling the Handler means queued states never run on a detached view, and
        // later calls do nothing. The manager's loading entry is not touched here.
        super.onDetachedFromWindow();
        if (innerHander != null) {
            innerHander.removeCallbacksAndMessages(null);
            innerHander = null;
        }
    }
}
