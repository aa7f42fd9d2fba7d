/*
 * Callbacks for when grouping ends and when loading ends.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase.listener;

/**
 * 分组动画结束的回调。
 */
public interface SubGroupListener {
    void groupingComplete();

    void loadingComplete();
}
