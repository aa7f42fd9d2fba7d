/*
 * Hooks a debugging WebSocket into a live room controller. The constructor uses reflection to wrap
 * the controller's IRC callback in a forwarding proxy and to find its info field. It then opens a
 * socket whose messages are routed three ways. Type 10 is sent as a JSON POST through the
 * controller's HTTP manager, and the reply goes back on the socket. Type 11 changes the skin type
 * on the info object. Anything else is pushed into the proxy as an IRC notice. The socket
 * reference is shared by the listener, the HTTP reply and stop(), and is cleared when the socket
 * closes or fails.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来辅助直播间的调试：通过 WebSocket 接收调试指令
 */
public class DebugClass {
    private Logger logger = LoggerFactory.getLogger("DebugClass");
    private LiveHttpManager liveHttpManager;
    private WebSocket mWebSocket;
    private DebugIRCCallback debugIRCCallback;
    /**
     * Stays null if any reflective step before its lookup throws, which turns type 11 messages
     * into a no-op.
     */
    Field mGetInfoField;
    Class<?> classLiveBll2;
    LiveBll2 liveBll2;

    public DebugClass(final LiveBll2 liveBll2) {
        this.liveBll2 = liveBll2;
        try {
            // Assigned before the reflective steps, so the HTTP manager is kept even when those
            // steps throw.
            this.liveHttpManager = liveBll2.getHttpManager();
            this.classLiveBll2 = liveBll2.getClass();
            // 用代理回调替换 LiveBll2 中的 IRC 回调，以便注入调试消息
            Field noticeField = this.classLiveBll2.getDeclaredField("mIRCcallback");
            noticeField.setAccessible(true);
            logger.d("noticeField " + (noticeField.getType()));
            // The proxy wraps the current value, so that value must be read before set replaces
            // it. A null current value gives a proxy that drops every event.
            debugIRCCallback = new DebugIRCCallback((IRCCallback) noticeField.get(liveBll2));
            noticeField.set(liveBll2, debugIRCCallback);
            mGetInfoField = classLiveBll2.getDeclaredField("mGetInfo");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url("ws://debug-host.example:8001").build();
        // newWebSocket connects asynchronously and returns at once. Storing the returned socket
        // now lets stop() close it even before onOpen runs.
        mWebSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                super.onOpen(webSocket, response);
                logger.d("DebugClass onOpen" );
                // Listener methods run on OkHttp's threads, so this field is written from threads
                // other than the one that built the object.
                mWebSocket = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                try {
                    logger.d("DebugClass onMessage: " + text);
                    // Empty text skips parsing and is injected as an empty notice. Text that is
                    // not JSON throws JSONException, is logged, and also falls through as a
                    // notice.
                    if (!TextUtils.isEmpty(text)) {
                        try {
                            JSONObject object = new JSONObject(text);
                            // 10：转发 http 请求；11：修改皮肤类型；其他消息作为 notice 注入
                            int wsDebugType = object.optInt("ws_debug_type", 0);
                            // Examples: {"ws_debug_type":11,"skinType":2} sets skin type 2.
                            // {"ws_debug_type":0}, or no key at all, goes on to be injected as a
                            // notice. A positive type other than 10 or 11, such as 5, returns here
                            // and is dropped.
                            if (wsDebugType > 0) {
                                if (wsDebugType == 10) {
                                    customHttpApi(object);
                                } else if (wsDebugType == 11) {
                                    if (mGetInfoField != null) {
                                        mGetInfoField.setAccessible(true);
                                        LiveGetInfo liveGetInfo = (LiveGetInfo) mGetInfoField.get(liveBll2);
                                        // optInt gives 0 when skinType is absent or not numeric,
                                        // so a message without it sets the skin type to 0. A null
                                        // mGetInfo value throws a NullPointerException, which the
                                        // inner catch does not take and the outer catch logs.
                                        liveGetInfo.setSkinType(object.optInt("skinType"));
                                        mGetInfoField.set(liveBll2, liveGetInfo);
                                    }
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (debugIRCCallback != null) {
                        // The source fields are empty, so the wrapped callback sees the raw socket
                        // text as a notice with no sender.
                        debugIRCCallback.onNotice("", "", "", "", text, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                logger.d("DebugClass onClosed: code=" + code + ", reason=" + reason);
                // Cleared so that HTTP replies and stop() skip a closed socket.
                mWebSocket = null;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                logger.d("DebugClass onFailure: " + t);
                // Cleared for the same reason as in onClosed, since a failed socket gets no
                // onClosed call.
                mWebSocket = null;
            }
        });
        // The executor stops taking new calls, but tasks already submitted, such as the connect
        // started above, still run.
        client.dispatcher().executorService().shutdown();
    }

    /**
     * 封装 http 调用 功能
     */
    private void customHttpApi(JSONObject jsonObject) {
        // Expects url and data keys. A missing url, or a data value that is not a JSON object,
        // throws JSONException, which is caught and logged, so nothing is sent.
        try {
            HttpRequestParams entity = new HttpRequestParams();
            String api = jsonObject.getString("url");
            // Only the live host's own api is forwarded, so the session goes to no other address.
            if (!api.startsWith(LiveInterConfig.HTTP_HOST + "/")) {
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            entity.setJson(data.toString());
            // Only onPmSuccess is overridden here, so the socket gets a reply only on success. The
            // field is read when the reply arrives, so a socket closed in the meantime gets
            // nothing.
            liveHttpManager.sendJsonPost(api, entity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mWebSocket!=null){
                        mWebSocket.send(responseEntity.getJsonObject().toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stop() {
        // Copied to a local so that onClosed or onFailure nulling the field between the check and
        // the call cannot cause a NullPointerException.
        WebSocket mWebSocket = this.mWebSocket;
        if (mWebSocket!=null){
            // 1000 is the WebSocket normal-closure status. The listener clears the field once
            // closing completes or fails.
            mWebSocket.close(1000,null);
        }
    }

    /**
     * Forwards every IRC event unchanged to the callback it replaced, skipping the call when that
     * callback is null. onMessage above reaches the controller's notice handling through this
     * proxy's onNotice.
     */
    private class DebugIRCCallback implements IRCCallback {
        private IRCCallback ircCallback;

        public DebugIRCCallback(IRCCallback ircCallback) {
            this.ircCallback = ircCallback;
        }

        @Override
        public void onStartInit() {
            if (ircCallback != null) ircCallback.onStartInit();

        }

        @Override
        public void onStartConnect() {
            if (ircCallback != null) ircCallback.onStartConnect();

        }

        @Override
        public void onConnect(IRCConnection connection) {
            if (ircCallback != null) ircCallback.onConnect(connection);

        }

        @Override
        public void onRegister() {
            if (ircCallback != null) ircCallback.onRegister();

        }

        @Override
        public void onDisconnect(IRCConnection connection, boolean isQuitting) {
            if (ircCallback != null) ircCallback.onDisconnect(connection, isQuitting);

        }

        @Override
        public void onNotice(String sourceNick, String sourceLogin, String sourceHostname, String target, String notice, String identify) {
            // Read once into a local so the null check and the call use the same reference.
            IRCCallback ircCallback = this.ircCallback;
            if (ircCallback != null) {
                ircCallback.onNotice(sourceNick, sourceLogin, sourceHostname, target, notice, identify);
            }
        }

        @Override
        public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname,
                           String recipientNick, String reason) {
            if (ircCallback != null) ircCallback.onKick(target, kickerNick, kickerLogin, kickerHostname, recipientNick, reason);

        }

        @Override
        public void onPrivateMessage(boolean ready, String sourceNick, String sourceLogin, String sourceHostname,
                                     String target, String message) {
            if (ircCallback != null) ircCallback.onPrivateMessage(ready, sourceNick, sourceLogin, sourceHostname, target, message);

        }

        @Override
        public void onMessage(String channel, String sender, String login, String hostname,
                              String message) {
            if (ircCallback != null) ircCallback.onMessage(channel, sender, login, hostname, message);

        }

        @Override
        public void onUserList(String channel, int tagetcount) {
            if (ircCallback != null) ircCallback.onUserList(channel, tagetcount);

        }

        @Override
        public void onUserList(String channel, User[] users) {
            if (ircCallback != null) ircCallback.onUserList(channel, users);

        }

        @Override
        public void onChannelInfo(String channel, int userCount, String topic) {
            if (ircCallback != null) ircCallback.onChannelInfo(channel, userCount, topic);

        }

        @Override
        public void onTopic(String channel, String topic, String setBy, long date, boolean changed, String identify) {
            if (ircCallback != null) ircCallback.onTopic(channel, topic, setBy, date, changed, identify);

        }

        @Override
        public void onJoin(String channel, String sender, String login, String hostname) {
            if (ircCallback != null) ircCallback.onJoin(channel, sender, login, hostname);

        }

        @Override
        public void onQuit(String sourceNick, String sourceLogin,
                           String sourceHostname, String reason, String identify) {
            if (ircCallback != null) ircCallback.onQuit(sourceNick, sourceLogin, sourceHostname, reason, identify);

        }

        @Override
        public void onUnknown(String line) {
            if (ircCallback != null) ircCallback.onUnknown(line);

        }

        /**
         * Binary room messages pass through untouched; only onNotice ever carries injected debug
         * text.
         */
        @Override
        public void onRoomHistoryBinaryMessage(HistoryBinaryMessage historyBinaryMessage) {
            if (ircCallback != null) ircCallback.onRoomHistoryBinaryMessage(historyBinaryMessage);

        }

        @Override
        public void onRoomBinaryMessage(BinaryMessage binaryMessage) {
            if (ircCallback != null) ircCallback.onRoomBinaryMessage(binaryMessage);

        }
    }

}
