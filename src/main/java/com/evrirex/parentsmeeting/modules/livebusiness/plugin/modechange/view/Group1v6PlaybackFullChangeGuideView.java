/*
 * Positions a guide tip, a triangle pointer plus a rectangle bubble, next to a given screen point.
 * resetViewLayout measures both images off-layout through measureViewWidth. It then rewrites their
 * ConstraintLayout margins so the triangle points at the point and the bubble is centred on it
 * without passing the end edge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class Group1v6PlaybackFullChangeGuideView extends BaseLivePluginView {

    private ImageView ivTriangle;
    private ImageView ivRectangle;
    private TextView tvTip;

    public Group1v6PlaybackFullChangeGuideView(Context context) {
        super(context);
    }

    public Group1v6PlaybackFullChangeGuideView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public Group1v6PlaybackFullChangeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_1v6_full_change_guide_tip;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivTriangle = findViewById(R.id.iv_live_business_full_change_guide_tri);
        ivRectangle = findViewById(R.id.iv_live_business_full_change_guide_rect);
        tvTip = findViewById(R.id.tv_live_business_full_change_guide_tip);
    }


    /**
     * x and y are pixel coordinates of the target; initViews must have run first, since both
     * images are used without null checks.
     */
    public void resetViewLayout(int x, int y) {
        //调整三角形位置
        ConstraintLayout.LayoutParams triLp = (ConstraintLayout.LayoutParams) ivTriangle.getLayoutParams();
        int width = measureViewWidth(ivTriangle);
        int screenWidth = XesScreenUtils.getScreenWidth();
        // Distance from the screen's right edge that centres the triangle on x: screen 1080, x
        // 900, triangle 40 gives 1080 - 900 - 20 = 160.
        int triMarginEnd = screenWidth - x - width / 2;
        triLp.setMarginEnd(triMarginEnd - XesDensityUtils.dp2px(14));
        triLp.topMargin = y + XesDensityUtils.dp2px(20);
        ivTriangle.setLayoutParams(triLp);

        //调整文案位置
        ConstraintLayout.LayoutParams rtLp = (ConstraintLayout.LayoutParams) ivRectangle.getLayoutParams();
        int rLpMarginEndOffset = measureViewWidth(ivRectangle) / 2;
        // Centres the bubble on the triangle, plus 2dp: triangle margin 120, triangle width 40 and
        // bubble width 300 give 120 - 150 + 20 = -10, plus 2dp.
        int rectMargin = triLp.getMarginEnd() - rLpMarginEndOffset + width / 2 + XesDensityUtils.dp2px(2);
        // The result is clamped to at least 4dp, so the example's result becomes 4dp and the
        // bubble keeps a gap at the end edge.
        rtLp.setMarginEnd((rectMargin < XesDensityUtils.dp2px(4)) ? XesDensityUtils.dp2px(4) : rectMargin);
        ivRectangle.setLayoutParams(rtLp);
    }


    /**
     * A fixed positive width or height is measured exactly; anything else is measured unspecified,
     * which gives the view's natural width and overwrites its current measured size.
     */
    public int measureViewWidth(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int heightSpec;
        if (layoutParams.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredWidth();
    }
}
