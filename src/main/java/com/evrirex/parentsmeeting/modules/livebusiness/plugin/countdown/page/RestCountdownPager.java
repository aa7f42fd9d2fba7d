/*
 * Keeps the countdown box at a fixed spot 20 dp from the top, whatever position data it is given.
 * The box is 184×52 dp and uses live_business_rest_countdown_layout. It shares view ids with the
 * other countdown, so the base class drives its digits the same way.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page;

import android.content.Context;
import android.graphics.Rect;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 固定在顶部的倒计时
 */
public class RestCountdownPager extends BaseCountdownPager {

    public RestCountdownPager(Context context, int duration, long begintime, boolean isPlayback) {
        super(context, duration, begintime, isPlayback);
    }

    public RestCountdownPager(Context context, boolean isPlayback) {
        super(context, 0, 0, isPlayback);
    }

    @Override
    public void initViews() {
        tvMin = findViewById(R.id.tv_live_business_rest_countdown_min);
        tvSec = findViewById(R.id.tv_live_business_rest_countdown_sec);
    }

    /**
     * All three arguments are ignored. Only the bottom constraint is cleared, so whatever other
     * constraints the params hold stay in effect alongside the 20 dp top margin.
     */
    public void updatePosition(float width, float height, Rect rect) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.bottomToBottom = -1;
        layoutParams.topMargin = XesDensityUtils.dp2px(20);
        layoutParams.width = getCountdownViewWidth();
        layoutParams.height = getCountdownViewHeight();
        setLayoutParams(layoutParams);
    }

    @Override
    protected int getCountdownViewWidth() {
        return XesDensityUtils.dp2px(184);
    }

    @Override
    protected int getCountdownViewHeight() {
        return XesDensityUtils.dp2px(52);
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_rest_countdown_layout;
    }

}
