package com.evrirex.parentsmeeting.module.browser.parrot;

/**
 * 录音状态
 */
public enum RecordState {
    /** 录音机尚未准备 */
    NOT_PREPARE,
    /** 录音中 */
    START,
    /** 暂停 */
    PAUSE,
    /** 已停止 */
    STOP
}
