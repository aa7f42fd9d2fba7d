/*
 * Places the countdown box so that its centre lands at a point given as fractions of a rect's
 * width and height. The box is 108×52 dp and uses live_business_countdown_layout. The view ids
 * match the rest countdown, so the base-class text updates work unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page;

import android.content.Context;
import android.graphics.Rect;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 按课件区域比例定位的倒计时
 */
public class CountdownPager extends BaseCountdownPager {

    public CountdownPager(Context context, int duration, long begintime, boolean isPlayback) {
        super(context, duration, begintime, isPlayback);
    }


    public CountdownPager(Context context,boolean isPlayback){
        super(context,0,0,isPlayback);
    }
    @Override
    public void initViews() {
        tvMin = findViewById(R.id.tv_live_business_rest_countdown_min);
        tvSec = findViewById(R.id.tv_live_business_rest_countdown_sec);
    }

    /**
     * Despite their names, width and height are fractions of the rect. With a 1000×600 rect, 0.5
     * and 0.25 give margins of 500 and 150. Subtracting half the box size, e.g. 108 dp / 2, then
     * centres the box on that point. The cast requires the parent to be a ConstraintLayout.
     */
    public void updatePosition(float width, float height, Rect rect) {
        ConstraintLayout.LayoutParams layoutParams=(ConstraintLayout.LayoutParams) getLayoutParams();
        // Setting -1 (unset) drops the right and bottom constraints, so the left and top margins
        // alone fix the position.
        layoutParams.rightToRight=-1;
        layoutParams.bottomToBottom=-1;
        int btsWidth=rect.width();
        int btsHeight=rect.height();
        int leftMargin=(int)(btsWidth*width);
        int topMargin=(int)(btsHeight*height);
        layoutParams.width=getCountdownViewWidth();
        layoutParams.height=getCountdownViewHeight();
        layoutParams.topMargin=topMargin-getCountdownViewHeight()/2;
        layoutParams.leftMargin=leftMargin-getCountdownViewWidth()/2;
        setLayoutParams(layoutParams);
    }

    @Override
    protected int getCountdownViewWidth() {
        return XesDensityUtils.dp2px(108);
    }

    @Override
    protected int getCountdownViewHeight() {
        return XesDensityUtils.dp2px(52);
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_countdown_layout;
    }

}
