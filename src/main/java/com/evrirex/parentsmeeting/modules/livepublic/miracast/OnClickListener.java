package com.evrirex.parentsmeeting.modules.livepublic.miracast;

import android.view.View;

/**
 * 投屏控制栏里的点击监听，与 {@link View.OnClickListener} 相同，可直接交给 setOnClickListener。
 */
public interface OnClickListener extends View.OnClickListener {
}
