package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class BasePlayerFragment {
    private boolean muteMode;
    private long currentPosition;
    private float leftVolume;
    private float rightVolume;
    private long videoPlayerId;

    public void setVolume(float p0, float p1) {
    }

    public void setVolume(float p0, float p1, Object p2) {
    }

    public void setVolume(int p0, int p1, Object p2) {
    }

    public void addPlayerAudioListener(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc.PlayerAudioListener p0) {
    }

    public void setMuteMode(boolean p0) {
        this.muteMode = p0;
    }

    public void pause() {
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void start() {
    }

    public void setVolume(int p0, int p1) {
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    public long getVideoPlayerId() {
        return videoPlayerId;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug get(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug> p1) {
        return null;
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livevideo.fragment.download.PreloadCourseWare> p1, com.evrirex.parentsmeeting.modules.livevideo.fragment.download.PreloadCourseWare p2) {
    }

    public com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg get(String p0, Class<com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg> p1) {
        return null;
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction> p1, com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction> p1, com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll> p1, com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackNewRecordNoFinishMediaCtrBottom> p1, com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackNewRecordNoFinishMediaCtrBottom p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom> p1, com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom p2) {
    }

    public void clear(com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalAuditActivity p0) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend> p1, com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveRecordedBackMsgBll p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr> p1, com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livevideo.fragment.MediaControllerAction> p1, com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment> p1, com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment p2) {
    }

    public void clear(String p0) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr> p1, com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr p2) {
    }

    public void put(String p0, Class<androidx.recyclerview.widget.RecyclerView> p1, androidx.recyclerview.widget.RecyclerView p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll> p1, com.evrirex.parentsmeeting.modules.livebusiness.business.correct.bll.CorrectBll p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.VideoTitleBll> p1, com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.VideoTitleBll p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.NewTitleBll> p1, com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.bll.NewTitleBll p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallBll> p1, com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.bll.PhotoWallBll p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop> p1, com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom> p1, com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction> p1, com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2> p1, com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2 p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer> p1, com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer p2) {
    }

    public void put(String p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3EnergyPager> p1, com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3EnergyPager p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo> p1, com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction> p1, com.evrirex.parentsmeeting.modules.livebusiness.enter.VerticalLiveBaseFragment p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController> p1, com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livevideo.core.LiveShareDataManager> p1, com.evrirex.parentsmeeting.modules.livevideo.core.LiveShareDataManager p2) {
    }

    public void put(android.content.Context p0, Class<com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog> p1, com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog p2) {
    }
}
