/*
 * Normal countdown page. It inflates its layout, binds the minute and second text views for the
 * base class, and places a fixed 108×52 dp box so its center sits at a fractional point of the
 * content area. createLayoutParams builds the first placement, and updatePosition later moves the
 * view by editing its current params. Both use the same rule: the fraction times pptWidth or
 * videoHeight, minus half the box size, plus the x2/y2 offsets.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

public class CountdownPager extends BaseCountdownPager {

    public CountdownPager(Context context, int duration, long begintime, boolean playBack) {
        super(context, duration, begintime, playBack);
    }

    /**
     * Uses zero duration and zero begin time.
     */
    public CountdownPager(Context context, boolean playBack) {
        super(context, 0, 0, playBack);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_countdown_layout, null);
        tvMin = (TextView) mView.findViewById(R.id.tv_live_business_rest_countdown_min);
        tvSec = (TextView) mView.findViewById(R.id.tv_live_business_rest_countdown_sec);
        return mView;
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(float x, float y) {
        // The parent is expected to be a RelativeLayout. The box is pinned to the top, so
        // topMargin measures down from the parent's top.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        int px = LiveVideoPoint.getInstance().pptWidth;
        int py = LiveVideoPoint.getInstance().videoHeight;
        lp1.width = getCountdownViewWidth();
        lp1.height = getCountdownViewHeight();
        //由中心点坐标减去一半宽高得到左上角位置，最后加上偏移量
        lp1.topMargin = (int) (py * y) - getCountdownViewHeight() / 2 + LiveVideoPoint.getInstance().y2;
        // Example: pptWidth 1000, x 0.5 and a 300 px box give 500 - 150 = 350, plus x2.
        lp1.leftMargin = (int) (px * x) - getCountdownViewWidth() / 2 + LiveVideoPoint.getInstance().x2;
        return lp1;
    }

    @Override
    public void updatePosition(float x, float y) {
        // Does nothing until initView has created the view.
        if (mView == null) {
            return;
        }
        // The cast relies on the view already carrying margin params, as it does after being added
        // with createLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        int px = LiveVideoPoint.getInstance().pptWidth;
        int py = LiveVideoPoint.getInstance().videoHeight;

        lp.topMargin = (int) (py * y) - getCountdownViewHeight() / 2 + LiveVideoPoint.getInstance().y2;
        lp.leftMargin = (int) (px * x) - getCountdownViewWidth() / 2 + LiveVideoPoint.getInstance().x2;
        mView.setLayoutParams(lp);
    }

    /**
     * 获取倒计时宽
     */
    private int getCountdownViewWidth() {
        return XesDensityUtils.dp2px(108);
    }

    /**
     * 获取倒计时高
     */
    private int getCountdownViewHeight() {
        return XesDensityUtils.dp2px(52);
    }
}
