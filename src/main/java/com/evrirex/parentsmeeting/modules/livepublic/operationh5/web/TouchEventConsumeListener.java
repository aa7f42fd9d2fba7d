package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.view.MotionEvent;

/**
 * 决定一次触摸是否交给 H5 页面：只有落在页面声明的可点击区域内的事件才交给它。
 */
public interface TouchEventConsumeListener {
    /** true 表示交给网页处理，false 表示透传给下面的视图 */
    boolean consumeEvent(MotionEvent event);
}
