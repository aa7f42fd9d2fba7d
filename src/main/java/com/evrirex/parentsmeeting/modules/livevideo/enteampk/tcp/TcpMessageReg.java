package com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp;

public interface TcpMessageReg {

    void registTcpMessageAction(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver.InteractionCourseWareDriver p0);

    void send(short p0, int p1, String p2);

    void registTcpMessageAction(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupDriver p0);

    void unregistTcpMessageAction(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupDriver p0);

    void registTcpMessageAction(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupAudioDriver p0);

    void registTcpMessageAction(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupSpeechDriver p0);

    void registTcpMessageAction(com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction p0);

    void unregistTcpMessageAction(com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction p0);

    void registTcpMessageAction(com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll p0);

    void registTcpMessageAction(com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.GroupClassGamePresenter p0);

    void registTcpMessageAction(com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.driver.SubgroupDriver p0);

    String onConnect(com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg.OnTcpConnect p0);

    String onTcpDisconnect(com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg.OnTcpDisconnect p0);

    public static class OnTcpConnect {

        public void onTcpConnect() {
        }
    }

    public static class OnTcpDisconnect {

        public void onTcpDisconnect() {
        }
    }
}
