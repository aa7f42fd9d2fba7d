/*
 * Loading and error overlay for the three-split live layout, also covering the teacher and
 * courseware areas. initSkin picks a skin from mSkinType: 1 gives a 207x45 dp strip with no state
 * text, and any other value gives a 50x50 dp animation with "加载中..." text, each with matching
 * placeholder images and background colors. mShowStateText carries that choice into showLoading.
 * showError hides both areas and shows the state text and retry button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ImageBitmapUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;

/**
 * 3分屏直播loadingview
 */

public class TriLiveLoadingView extends BaseLiveLoadingView {
    private VideoLoadingImgView vLiveLoading;
    private TextView tvState;
    /**
     * Set only in initSkin; decides whether showLoading shows the "加载中..." text.
     */
    private boolean mShowStateText;

    public TriLiveLoadingView(Context context, int skinType) {
        super(context, skinType);
        initSkin();
    }


    @Override
    public void initViews() {
        super.initViews();
        llLoading = findViewById(R.id.ll_live_business_loading);
        vLiveLoading = findViewById(R.id.iv_live_business_play_loading);
        tvState = findViewById(R.id.tv_live_business_play_state);
        mBtnRetry = findViewById(R.id.btn_live_business_play_retry);
        // The root is made visible as soon as the views are bound, before any loading or error
        // call.
        setVisibility(View.VISIBLE);
    }

    private void initSkin() {
        // Both areas are created before the skin branch because each branch sets their images and
        // colors.
        mIvTeacherArea = new TeacherHeadAreaView(getContext());
        mIvCoursewareArea = new CourseWareAreaView(getContext());
        // Only the value 1 selects the compact skin; every other value falls to the default
        // branch.
        if (mSkinType == 1) {
            mShowStateText=false;
            tvState.setVisibility(View.GONE);
            vLiveLoading.setImageResource(R.drawable.live_business_ps_loading);
            LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) vLiveLoading.getLayoutParams();
            linearParam.width = XesDensityUtils.dp2px(207);
            linearParam.height = XesDensityUtils.dp2px(45);
            vLiveLoading.setLayoutParams(linearParam);
            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_ps_no_stream);
            mIvTeacherArea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_313131));
            ImageBitmapUtils.setImageBitmap565(getContext().getResources(), mIvCoursewareArea.getIvCourseWareArea(),
                    R.drawable.live_business_ps_no_teacher_new);
        } else {
            mShowStateText=true;
            vLiveLoading.setImageResource(R.drawable.animlst_app_loading);
            LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) vLiveLoading.getLayoutParams();
            linearParam.width = XesDensityUtils.dp2px(50);
            linearParam.height = XesDensityUtils.dp2px(50);
            vLiveLoading.setLayoutParams(linearParam);
            mIvTeacherArea.setAreaImageResource(R.drawable.live_business_no_video_stream_sanfenping_gaozhong);
            mIvTeacherArea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_272733));
            ImageBitmapUtils.setImageBitmap565(getContext().getResources(), mIvCoursewareArea.getIvCourseWareArea(),
                    R.drawable.live_business_no_teacher_new);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_play_loading_view;
    }

    public void setTeaAreaImage(int resources) {
        // mIvTeacherArea is created in initSkin, so after construction this check always passes.
        if (mIvTeacherArea != null) {
            ImageBitmapUtils.setImageBitmap565(getContext().getResources(), mIvTeacherArea.getTeacherArea(), resources);
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            setVisibility(View.VISIBLE);
            // Loading hides both covers so only the loading block is shown.
            showTeacherAreaCover(false);
            showCoursewareAreaCover(false);
            llLoading.setVisibility(VISIBLE);
            vLiveLoading.setVisibility(VISIBLE);
            if(mShowStateText) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("加载中...");
            }else {
                tvState.setVisibility(View.GONE);
            }
            mBtnRetry.setVisibility(GONE);
        } else {
            // Only the loading block is hidden; the covers stay hidden until something shows them
            // again.
            llLoading.setVisibility(GONE);
        }
    }

    @Override
    public void showError(String errorInfo) {
        setVisibility(View.VISIBLE);
        llLoading.setVisibility(VISIBLE);
        vLiveLoading.setVisibility(GONE);
        tvState.setVisibility(View.VISIBLE);
        HelpCenterUtils.addHelpCenter(errorInfo, tvState, mContext);
        mBtnRetry.setVisibility(VISIBLE);
        // No null checks: both areas are created in initSkin during construction.
        mIvCoursewareArea.setVisibility(View.GONE);
        mIvTeacherArea.setVisibility(View.GONE);
    }


}
