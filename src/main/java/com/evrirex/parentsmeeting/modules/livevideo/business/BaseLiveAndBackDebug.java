package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface BaseLiveAndBackDebug {

    void umsAgentDebugInter(String p0, java.util.Map<String,String> p1);
}
