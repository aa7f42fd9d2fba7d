package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp;

/**
 * 直播业务层处理分组tcp消息及发起tcp请求的接口
 */
public interface IRolePlayTCPAction {

    /**
     * 发送tcp消息
     * @param type TCPType 对应文档tcp类型
     * @param operation operation 操作
     * @param bodyStr bodyStr json
     */
   void sendTCPMessage(short type, int operation, String bodyStr);

    /**
     * 异步获取组别数据，需要自行做等待才能拿到值
     * @param roleplayTCPCallBack
     */
    public void getGroupDataAsync(TCPCallBack roleplayTCPCallBack);

    /**
     * 设置朗读结束监听
     * @param tcpReadOverCallBack
     */
    void setTCPReadOverListener(TCPCallBack tcpReadOverCallBack);
    /**
     * 设置角色mp3分发监听
     * @param tcpMP3CallBack
     */
    void setTCPMP3Listener(TCPCallBack tcpMP3CallBack);

    /**
     * 设置点赞消息监听
     * @param roleplayTCPCallBack
     */
    void setTCPDZListener(TCPCallBack roleplayTCPCallBack);

    /**
     * 销毁页面时调用
     */
    void onDestroy();

    /**
     * Raw generic in the implementation: groups get a RolePlayGroupsEntity, read-over a
     * RolePlayerMessage, MP3 a RolePlayerMP3Entity, likes a uid String.
     */
    public interface TCPCallBack<T>{
        void getDataSuccess(T data);
    }


}
