package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * TcpAudioStateChange
 */
public class TcpAudioStateChange {
    public static int STATE_TYPE_2;
    public static int STATE_TYPE_3;
    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.StuStatusShowEntity> data;
}
