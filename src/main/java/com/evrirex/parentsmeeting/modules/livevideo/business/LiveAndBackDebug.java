package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface LiveAndBackDebug {

    void umsAgentDebugSys(String p0, java.util.Map<String,String> p1);

    void umsAgentDebugInter(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap p1);

    void umsAgentDebugPv(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap p1);

    void umsAgentDebugPv(String p0, java.util.HashMap<String,String> p1);

    void umsAgentDebugInter(String p0, java.util.Map<String,String> p1);

    void umsAgentDebugSys(String p0, com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap p1);
}
