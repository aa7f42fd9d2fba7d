/*
 * Listens for the live-class TCP message types 11 and 15 and turns their JSON bodies into group,
 * read-over, MP3 and like events, and also sends outgoing TCP messages through the same registry.
 * The constructor looks up the shared TcpMessageReg and registers an inner RoleplayMessageAction,
 * whose onMessage routes each message by type and operation and then hands the parsed entity to
 * whichever of the four callback fields is set. Callers install those callbacks through the setter
 * methods and getGroupDataAsync; a message that arrives while its callback is null is parsed but
 * not forwarded. onDestroy unregisters the action, and the callbacks stay set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.RolePlayCheckLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerMP3Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.BusinessRolePlayerResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

/**
 * 直播业务层处理分组tcp消息及发起tcp请求的实现类
 */

public class RolePlayTCP implements IRolePlayTCPAction {
    private static final String TAG = "RolePlayTCP";
    /**
     * Goes to the class's own logger, while several other lines log through the static Loger under
     * a different tag.
     */
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Each of the four callback fields holds at most one listener, and a later setter call
     * replaces the earlier one.
     */
    private TCPCallBack tcpGroupsCallback;
    private TCPCallBack tcpReadOverCallBack;
    private TCPCallBack tcpMP3CallBack;
    private TCPCallBack tcpDZCallBack;
    private TcpMessageReg tcpMessageReg;
    private TcpMessageAction rolePlayTcpMessageAction;
    /**
     * Keeps the last group entity parsed from a type 15, operation 2 message even when no group
     * callback is set. It is package-private, so other classes in this package can read it.
     */
    RolePlayGroupsEntity rolePlayGroupsEntity;
    private BusinessRolePlayerResponseParser mRolePlayerHttpResponseParser;
    private Context context;
    private LogToFile mLogtf;

    /**
     * The registration uses the context parameter directly, so it does not depend on the context
     * field, which is assigned afterwards.
     */
    private RolePlayTCP(Context context, BusinessRolePlayerResponseParser mRolePlayerHttpResponseParser){
        regiesterTcpMessage(context);
        this.context = context;
        this.mRolePlayerHttpResponseParser = mRolePlayerHttpResponseParser;
        mLogtf = new LogToFile(context, TAG);
    }

    /**
     * @todo 这里不用单例了，可以以后改方法名为create
     * @param context
     * @param mRolePlayerHttpResponseParser
     * @return
     */
    public static RolePlayTCP getInstance(Context context, BusinessRolePlayerResponseParser mRolePlayerHttpResponseParser){
        // Each call builds a new object, and each new object registers one more message action
        // with the registry it finds.
        return new RolePlayTCP(context,mRolePlayerHttpResponseParser);
    }

    @Override
    public void sendTCPMessage(short type, int operation, String bodyStr) {
        // With no registry, for example when the proxy lookup returned null, the message is
        // dropped without any error.
        if(tcpMessageReg != null){
            Loger.i("RolePlayerPagerThree","发送tcp请求1:type"+type+" operation:"+operation+" bodyStr"+bodyStr);
            mLogtf.d("RolePlayTCP sendTCPMessage: type = " + type + ", operation = " + operation + ", bodyStr = " + bodyStr);
            tcpMessageReg.send(type,operation,bodyStr);
        }
    }

    @Override
    public void getGroupDataAsync(TCPCallBack tcpGroupsCallback) {
        this.tcpGroupsCallback = tcpGroupsCallback;
    }

    @Override
    public void setTCPReadOverListener(TCPCallBack tcpReadOverCallBack) {
        this.tcpReadOverCallBack = tcpReadOverCallBack;
    }

    @Override
    public void setTCPMP3Listener(TCPCallBack tcpMP3CallBack) {
        this.tcpMP3CallBack = tcpMP3CallBack;
    }

    @Override
    public void setTCPDZListener(TCPCallBack tcpDZCallBack) {
        this.tcpDZCallBack = tcpDZCallBack;
    }

    void regiesterTcpMessage(Context context){
        // The registry comes from the shared ProxUtil lookup for this context. If the lookup
        // yields null, no action is registered, and sending and receiving both do nothing.
        tcpMessageReg = ProxUtil.getProxUtil().get(context, TcpMessageReg.class);
        if(tcpMessageReg!= null){
            // The null check means that a second call on the same instance does not register a
            // second action.
            if (rolePlayTcpMessageAction == null) {
                rolePlayTcpMessageAction = new RoleplayMessageAction();
                tcpMessageReg.registTcpMessageAction(rolePlayTcpMessageAction);
            }
        }
    }

    @Override
    @Deprecated
    public void onDestroy() {
        // Only unregisters the message action. The callbacks and the last group entity stay in
        // their fields.
        if(tcpMessageReg != null){
            if(rolePlayTcpMessageAction != null){
                tcpMessageReg.unregistTcpMessageAction(rolePlayTcpMessageAction);
            }
        }
    }

    private class RoleplayMessageAction implements TcpMessageAction {
        @Override
        public void onMessage(short type, int operation, String msg) {
            logger.i("TCP 收到用户自定义消息 type = " + type + " msg=" + msg);
            // Each incoming message is passed to RolePlayCheckLog before routing, including
            // messages that are not handled below.
            RolePlayCheckLog.recvCheckLog(context, msg);
            switch (type) {
                case 11:  //用户自定义消息
                    switch (operation) {
                        case 18:
                            handleTCPMessage(msg);
                            break;

                    }
                    break;
                case 15:  //roleplay消息
                    try {
                        switch (operation) {
                            case 2:  //分组
                                //判断返回是否有groupId字段
                                JSONObject jsonObject = new JSONObject(msg);
                                // A roleplay message without a groupId key is ignored, so only
                                // real group assignments replace rolePlayGroupsEntity.
                                if (jsonObject.has("groupId")) {
                                    rolePlayGroupsEntity = mRolePlayerHttpResponseParser.parseRoleGroup(msg);
                                    if (tcpGroupsCallback != null) {
                                        tcpGroupsCallback.getDataSuccess(rolePlayGroupsEntity);
                                    }
                                }
                                break;

                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON ends here and is only logged, so the group
                        // callback is not called.
                        logger.e(Log.getStackTraceString(e));
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public short[] getMessageFilter() {
            // Lists the same two types that onMessage switches on, 15 and 11.
            return new short[]{15, 11};
        }


        /**
         * 处理分组角色播放tcp消息
         * 播放指定角色
         * 点赞
         * @param msg
         */
        private void handleTCPMessage(String msg) {
            Loger.i("RolePlayerPagerThree","custom 1:"+msg);

            try {
                JSONObject jsonObject = new JSONObject(msg);
                // optInt returns 0 for a missing type or index, and 0 matches none of the cases,
                // so such a message has no effect.
                int dataType = jsonObject.optInt("type");
                int nIndex = jsonObject.optInt("index");
                switch (dataType) {
                    case 100:  //点赞（同伴）
                        if (tcpDZCallBack != null) {
                            String uid = jsonObject.optString("uid");
                            tcpDZCallBack.getDataSuccess(uid);
                        }
                        break;
                    case 110:  //发送阅读结束命令
                        // Reads the same index again. nIndex and index always hold the same value
                        // and are both used in the log line.
                        int index = jsonObject.optInt("index");
                        String data = jsonObject.optString("data");
                        // data holds the score JSON as a string nested inside the outer JSON. If
                        // the field is missing, optString gives an empty string, JSONObject
                        // rejects it, and the catch below logs the error without calling the
                        // read-over callback.
                        JSONObject dataJson = new JSONObject(data);

                        int totalScore = dataJson.optInt("totalScore");
                        int fluency = dataJson.optInt("fluency");
                        int accuracy = dataJson.optInt("accuracy");
                        int stars = dataJson.optInt("stars");
                        logger.i("收到 "+nIndex+" 读完 "+index+" totalScore = "+totalScore+" fluency = "+fluency+" accuracy = "+accuracy);
                        if(tcpReadOverCallBack!=null){
                            RolePlayerEntity.RolePlayerMessage rolePlayerMessage = new RolePlayerEntity.RolePlayerMessage();
                            rolePlayerMessage.setPosition(index);
                            rolePlayerMessage.setSpeechScore(totalScore);
                            rolePlayerMessage.setFluency(fluency);
                            rolePlayerMessage.setAccuracy(accuracy);
                            // The stars value from the peer's result goes into the otherStart
                            // field of the message.
                            rolePlayerMessage.setOtherStart(stars);
                            tcpReadOverCallBack.getDataSuccess(rolePlayerMessage);
                        }
                        break;
                    case 120:  //收到其他人上传的MP3文件
                        String mp3url = jsonObject.optString("content");
                        // An MP3 message with an empty or missing content URL is dropped before
                        // any entity is built.
                        if (!TextUtils.isEmpty(mp3url)) {
                            RolePlayerMP3Entity rolePlayerMP3Entity = new RolePlayerMP3Entity();
                            rolePlayerMP3Entity.setIndex(nIndex);
                            rolePlayerMP3Entity.setMp3Url(mp3url);
                            if(tcpMP3CallBack!=null){
                                tcpMP3CallBack.getDataSuccess(rolePlayerMP3Entity);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Loger.i("RolePlayerPagerThree", Log.getStackTraceString(e));
            }
        }
    }
}
