package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data;

/**
 * RolePlayTaskRepository
 */
public class RolePlayTaskRepository {
    private com.evrirex.base.live.framework.interfaces.ILiveRoomProvider liveViewActionAndGetInfo;
    private java.lang.String realName;
    private java.lang.Object psimId;
    private int xesLeve;
    private java.lang.Object name;
    private java.lang.String englishName;
    private java.lang.Object nickName;
    private java.lang.Object showName;

    public void setLiveViewActionAndGetInfo(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0) {
        this.liveViewActionAndGetInfo = arg0;
    }

    public void sendAudioList(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider arg0, boolean arg1, com.evrirex.base.live.framework.http.LiveHttpManager arg2, java.lang.String arg3) {
    }

    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.RolePlayTaskRepository getInstance(android.content.Context arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote.RolePlayInfoRemoteDataSource arg1) {
        return null;
    }

    public void uploadFileToAliCloud(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity.RolePlayerMessage arg4, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity arg5, int arg6, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc.IRolePlayIRCAction arg7, com.evrirex.common.base.AbstractBusinessDataCallBack arg8) {
    }

    public java.lang.Object getHeadImg(com.evrirex.base.live.framework.live.datastorage.DataStorage arg0) {
        return null;
    }

    public java.lang.String getRealName() {
        return realName;
    }

    public java.lang.Object getPsimId() {
        return psimId;
    }

    public void setXesLeve(int arg0) {
        this.xesLeve = arg0;
    }

    public java.lang.Object getName() {
        return name;
    }

    public java.lang.String getEnglishName() {
        return englishName;
    }

    public java.lang.Object getNickName() {
        return nickName;
    }

    public java.lang.Object getShowName() {
        return showName;
    }
}
