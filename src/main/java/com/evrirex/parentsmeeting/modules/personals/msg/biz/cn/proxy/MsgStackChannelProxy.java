/*
 * Routes custom message listening and sending between two channels, chosen by
 * MsgConfig.USE_LONG_LINK: the XesChannelManager long connection when it is true, or
 * XesPushManager otherwise. register and unregister must be called with the same context, because
 * long-connection listeners are tracked by context.hashCode(). senInteractionMsg2 builds a sendMsg
 * request and sends it over the channel manager. Before sending, it records the caller's
 * HttpCallBack in static concurrent maps, keyed by the request's random uuid and by a positive
 * preMsgId.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.proxy;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.irc.cn.OnSimpleMsgListener;
import com.evrirex.common.irc.cn.XesChannelManager;
import com.evrirex.common.irc.cn.model.MsgSendReqStruct;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.MsgConfig;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.SingleMsgListenerImpl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息代理，用于代理IM和信鸽的开关。当开启IM长连后，所有信鸽消息将通过IM进行传输
 * 
 */
public class MsgStackChannelProxy {
    /**
     * Callbacks keyed by the request's preMsgId; an entry is added only when that id is above zero
     * after sendData returns.
     */
    public static Map<Long, HttpCallBack> preMsgIdHttpCallBackMap = new ConcurrentHashMap<>();
    /**
     * Callbacks keyed by the random uuid generated for each sent request.
     */
    public static Map<String, HttpCallBack> uuidHttpCallbackBackMap = new ConcurrentHashMap<>();
    /**
     * Holds at most one wrapped listener per context hash, so two contexts with the same hashCode
     * share a slot.
     */
    public static Map<Integer, OnSimpleMsgListener> onCustomMessageListenerMap = new ConcurrentHashMap<>();


    /**
     * 注册消息监听，当使用IM长链时会代理监听，否则使用信鸽
     *
     * @param context
     * @param onCustomMessageListener
     */
    public static void register(Context context, XesPushManager.OnCustomMessageListener onCustomMessageListener) {
        if (context == null) {
            return;
        }
        if (MsgConfig.USE_LONG_LINK) {
            SingleMsgListenerImpl onSimpleMsgListener = new SingleMsgListenerImpl(onCustomMessageListener);
            // put returns any listener already stored for this context; unregistering it keeps the
            // same context from having two listeners on the channel.
            OnSimpleMsgListener previous = onCustomMessageListenerMap.put(context.hashCode(), onSimpleMsgListener);
            if (previous != null) {
                XesChannelManager.getInstance().unregisterOnSimpleMsgListener(previous);
            }
            XesChannelManager.getInstance().registerOnSimpleMsgListener(onSimpleMsgListener);
        } else {
            // The push path stores nothing in the map, so unregister must pass the same listener
            // object.
            XesPushManager.getInstance(context).registerCustomMessageListener(4, onCustomMessageListener);
        }

    }

    /**
     * 反注册消息监听，按照与register方法对应的方式反注册
     *
     * @param context
     * @param onCustomMessageListener
     */
    public static void unregister(Context context, XesPushManager.OnCustomMessageListener onCustomMessageListener) {
        if (context == null) {
            return;
        }
        if (MsgConfig.USE_LONG_LINK) {
            // Looks up the wrapper by the same context hash that register used; the listener
            // argument is not used on this path.
            OnSimpleMsgListener remove = onCustomMessageListenerMap.remove(context.hashCode());
            XesChannelManager.getInstance().unregisterOnSimpleMsgListener(remove);
        } else {

            // Uses the same type code 4 as register, so the pair matches.
            XesPushManager.getInstance(context).unRegisterCustomMessageListener( 4,onCustomMessageListener);
        }
    }

    /**
     * 发送消息
     *
     * @param mContext
     * @param desToken
     * @param sid
     * @param msgType
     * @param content
     * @param voiceType
     * @param duration
     * @param width
     * @param height
     * @param httpCallBack
     */
    public static void senInteractionMsg2(Context mContext, String desToken, String sid, int msgType, String content,
                                          String voiceType, int duration, String width, String height, HttpCallBack httpCallBack) {
        try {
            MsgSendReqStruct.MsgSendBody msgSendBody = new MsgSendReqStruct.MsgSendBody();
            msgSendBody.sid = sid;
            msgSendBody.msgType = msgType;
            msgSendBody.content = content;
            msgSendBody.height = height;
            msgSendBody.width = width;
            msgSendBody.voiceType = voiceType;
            msgSendBody.duration = duration;
            msgSendBody.appVersionNumber = MsgConfig.APP_VERSION;

            MsgSendReqStruct msgSendReqStruct = new MsgSendReqStruct();
            msgSendReqStruct.body = msgSendBody;
            msgSendReqStruct.method = "sendMsg";
            msgSendReqStruct.userId = desToken;
            // A new UUID per call gives each request its own key in uuidHttpCallbackBackMap.
            msgSendReqStruct.uuid = UUID.randomUUID().toString();
            msgSendReqStruct.common = MsgSendReqStruct.getCommon(mContext);

            if (httpCallBack != null) {
                // Stored before sendData, so the callback is already in the map when sending
                // starts.
                uuidHttpCallbackBackMap.put(msgSendReqStruct.uuid, httpCallBack);
            }
            XesChannelManager.getInstance().sendData(msgSendReqStruct);
            //存储每个消息的消息id，用于区别每个消息的响应。
            if(msgSendReqStruct.preMsgId>0L && httpCallBack != null){
                preMsgIdHttpCallBackMap.put(msgSendReqStruct.preMsgId,httpCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or sending is passed to the callback with an empty
            // message, so the caller still gets a failure result.
            if (null != httpCallBack)
                httpCallBack.onPmFailure(e, "");
        }

    }
}
