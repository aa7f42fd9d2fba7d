/*
 * A live-plugin view that shows a completion text inside a white rounded container, with an
 * optional skip button below it. initView runs from the constructor right after super(context),
 * and it looks up its child views in the layout id that getLayoutId returns, so those views must
 * exist once the base constructor returns. Clicks on the skip button reach the owner through the
 * CallBack that setCallBack registers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 完成度提示view
 */
public class YwCompleteTipView extends BaseLivePluginView {
    /*完成度*/
    private AppCompatTextView tvComplete;
    /**
     * Skip button. A click calls onClickNextOne on mCallBack, if one is set, and then reports the
     * click to the Sensors Data tracker.
     */
    private AppCompatTextView tvSkip;
    private LinearLayout llContainer;
    /**
     * May be null. A skip click is then still tracked, but nothing else happens.
     */
    private CallBack mCallBack;

    public YwCompleteTipView(Context context) {
        super(context);
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ywmark_complete_tip;
    }

    public void updateProgress(float progress) {

    }

    /**
     * Converts 12dp horizontal and 8dp vertical padding to pixels for the text, and uses a 14 text
     * size in dip units so it scales with density only, not with the user's font size.
     */
    private void initView() {
        tvComplete = (AppCompatTextView) findViewById(R.id.tv_live_business_ywmark_complete);
        llContainer = (LinearLayout) findViewById(R.id.ll_live_business_ywmark_container);
        int pdd8 = XesDensityUtils.dp2px(8);
        int pdd12 = XesDensityUtils.dp2px(12);
        tvComplete.setPadding(pdd12, pdd8, pdd12, pdd8);
        tvComplete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        llContainer.setBackgroundResource(R.drawable.shape_corners_6dp_ffffff);

        tvSkip = (AppCompatTextView) findViewById(R.id.tv_live_business_ywmark_skip);
        tvSkip.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onClickNextOne();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * GONE frees the button's space instead of leaving a gap. The call does nothing if tvSkip was
     * never found.
     */
    public void setShowNextButton(boolean showFlag) {
        if (tvSkip != null) {
            tvSkip.setVisibility(showFlag ? View.VISIBLE : View.GONE);
        }
    }

    public void setText(String desc) {
        if (tvComplete != null) {
            tvComplete.setText(desc);
        }
    }

    public interface CallBack {
        void onClickNextOne();
    }

    /**
     * Replaces any earlier callback. Passing null makes skip clicks only tracked.
     */
    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }
}
