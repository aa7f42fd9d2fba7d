package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

/**
 * 秀场课件的消息回调。
 */
public interface CousewareMessageListener {
    /** 课件加载完成 */
    void onLoadComplete();
}
