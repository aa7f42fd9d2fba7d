/*
 * A single no-argument callback that signals a roll-call animation has ended.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener;

/**
 * 点名动画播放完成的回调。
 */
public interface RollCallBack {
    void onComplete();
}
