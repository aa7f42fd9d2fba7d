package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface IrcAction {

    void testNotice(String p0);

    String regNotice(com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction p0);
}
