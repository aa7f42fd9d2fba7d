/*
 * Half-body live loading overlay: a wide progress strip and a courseware-area placeholder,
 * switched between a loading state and an error-with-retry state. The base constructor must bind
 * the views through initViews before initSkin runs, because initSkin reads vLiveLoading right
 * away. showLoading(true) hides the courseware cover, the state text and the retry button.
 * showError replaces the strip with the state text and the retry button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ImageBitmapUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;

/**
 * 半身直播loadingview
 */

public class HalfLiveLoadingView extends BaseLiveLoadingView {
    /**
     * These fields have no initializers, so values assigned during the super constructor survive;
     * adding "= null" here would clear them after super() returns.
     */
    private VideoLoadingImgView vLiveLoading;
    private TextView tvState;

    public HalfLiveLoadingView(Context context, int skinType) {
        super(context,skinType);
        // Runs after super, so vLiveLoading must already be bound by initViews or the layout-param
        // cast below fails.
        initSkin();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_play_loading_view;
    }

    @Override
    public void initViews() {
        super.initViews();
        llLoading = findViewById(R.id.ll_live_business_loading);
        vLiveLoading = findViewById(R.id.iv_live_business_play_loading);
        mBtnRetry = findViewById(R.id.btn_live_business_play_retry);
        tvState=findViewById(R.id.tv_live_business_play_state);
    }

    private void initSkin() {
        // The placeholder is created here, which is why showError can find mIvCoursewareArea
        // non-null after construction.
        mIvCoursewareArea=new CourseWareAreaView(getContext());
        vLiveLoading.setImageResource(R.drawable.live_business_ps_loading);
        LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) vLiveLoading.getLayoutParams();
        // The cast requires the strip's parent in the layout to be a LinearLayout; it gets a fixed
        // 207x45 dp size.
        linearParam.width = XesDensityUtils.dp2px(207);
        linearParam.height = XesDensityUtils.dp2px(45);
        vLiveLoading.setLayoutParams(linearParam);
        ImageBitmapUtils.setImageBitmap565(getContext().getResources(), mIvCoursewareArea.getIvCourseWareArea(),
                R.drawable.live_business_ps_no_teacher_new);
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            setVisibility(View.VISIBLE);
            showCoursewareAreaCover(false);
            tvState.setVisibility(View.GONE);
            llLoading.setVisibility(VISIBLE);
            vLiveLoading.setVisibility(VISIBLE);
            mBtnRetry.setVisibility(GONE);
        } else {
            // Only the loading block is hidden; the root view keeps its visibility and the
            // courseware cover is not restored.
            llLoading.setVisibility(GONE);
        }

    }

    @Override
    public void showError(String errorInfo) {
        setVisibility(View.VISIBLE);
        llLoading.setVisibility(VISIBLE);
        vLiveLoading.setVisibility(GONE);
        tvState.setVisibility(View.VISIBLE);
        // The error text is placed into tvState through HelpCenterUtils rather than set directly.
        HelpCenterUtils.addHelpCenter(errorInfo,tvState,mContext);
        mBtnRetry.setVisibility(VISIBLE);
        if (mIvCoursewareArea!=null) {
            mIvCoursewareArea.setVisibility(View.GONE);
        }
    }
}
