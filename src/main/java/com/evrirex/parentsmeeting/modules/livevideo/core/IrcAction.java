/*
 * Lets callers inject a test notice and register notice handlers.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface IrcAction {

    void testNotice(String notice);

    String regNotice(com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction noticeAction);
}
