package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview;

import android.view.View;

/**
 * 能量，金币视图: a result page that shows the gold and energy won, as {@link ResultViewBll} drives
 * it.
 */
public interface GoldEnergyView {
    /** Builds the page's view. */
    View initView();

    /** Fills the page with the result. */
    void initData();

    /** The page's root view (what the result page adds to its container). */
    View getView();

    /** 获取根View: the view holding the result items. */
    View getResultView();

    /** 伸缩岛控制: shows or hides the gold-control tip. */
    void showGoldControl();

    /** 开始动画 */
    void startAnimation(ResultViewBll.onAnimationEndListener onAnimationEndListener);

    /** 结束动画 */
    void stopAnimation();

    /** 销毁 */
    void destroy();
}
