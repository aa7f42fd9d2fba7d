/*
 * Abstract contract for a gold and energy result view. A subclass supplies the result root view,
 * sets up the result data, starts and stops its animation, handles the gold show control, and
 * releases its resources. startAnimation receives a ResultViewBll.onAnimationEndListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.content.Context;
import android.view.View;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * 能量，金币视图
 */
public abstract class GoldEnergyView extends BaseLivePluginView {
    public GoldEnergyView(Context context) {
        super(context);
    }

    /**
     * 获取根View
     */
    public abstract View getResultView();

    /**
     * 初始化对结果页的操作
     */
    public abstract void initResultData();

    /**
     * 销毁
     */
    public abstract void destroy();

    /**
     * 伸缩岛控制
     */
    public abstract void showGoldControl();

    /**
     * 开始动画
     */
    public abstract void startAnimation(ResultViewBll.onAnimationEndListener onAnimationEndListener);

    /**
     * 结束动画
     */
    public abstract void stopAnimation();
}
