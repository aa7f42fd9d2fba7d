/*
 * Wraps an OkHttp WebSocket for the speech evaluation connection and forwards its events to a
 * WebSocketHelper callback. setConfig supplies the URL and headers and resets a budget of three
 * connection attempts. initWebSocket spends one attempt per open, and incoming binary frames are
 * decoded as UTF-8 before being forwarded. A closed flag, shared by the listener and send, makes
 * outgoing frames be dropped once closing starts, until a new open succeeds. Calls must go
 * setConfig, then initWebSocket, and close ends the session with a normal closure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket;

import android.text.TextUtils;

import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.WebSocketHelper;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 评测websocket
 */
public class MWebSocket {

    /**
     * Remaining connection attempts. It is created by setConfig, so it is null until then, and
     * initWebSocket only reads it after checking that the config is set.
     */
    private AtomicInteger uploadVideoNum;

    protected Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    private WebSocket mWebSocket;
    private Config mConfig;

    /**
     * 配置类，在initWebsocket() 前设置
     *
     * @param config
     */
    public void setConfig(Config config) {
        mConfig = config;
        uploadVideoNum = new AtomicInteger(3);
    }

    /**
     * 初始化websocket()  连接
     */
    public void initWebSocket() {
        if (mConfig == null) {
            return;
        }
        // With the budget of 3, the first three calls open a connection (3→2→1→0). A fourth call
        // reports onError instead, or does nothing when no callback is set.
        if (uploadVideoNum.get() > 0) {
            uploadVideoNum.getAndDecrement();
            openWebSoclet();
        } else {
            if (mWebSocketHelperCallBack == null) {
                return;
            }
            mWebSocketHelperCallBack.onError();
        }
    }

    /**
     * Set by onClosing and onClosed and cleared by onOpen. It starts false, so send is not blocked
     * by it before the handshake completes.
     */
    private boolean webSocketClosed;

    private void openWebSoclet() {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(mConfig.url);
            // Each configured header is added to the upgrade request. Building the request with an
            // invalid URL throws and lands in the catch below.
            for (Map.Entry<String, String> entry : mConfig.headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            Request request = builder.build();
            mWebSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    webSocketClosed = false;
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    mWebSocketHelperCallBack.onOpen();
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    logger.e("onMessage====\n" + text);
                    super.onMessage(webSocket, text);
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    mWebSocketHelperCallBack.onMessage(text);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    // Binary frames are decoded as UTF-8 text, so the callback receives a String
                    // for both frame types.
                    mWebSocketHelperCallBack.onMessage(getString(bytes.asByteBuffer()));
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    webSocketClosed = true;
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    webSocketClosed = true;
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    mWebSocketHelperCallBack.onClose();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    // A failure triggers a reconnect only when no callback is registered, and that
                    // reconnect draws on the same attempt budget. With a callback set, the failure
                    // is reported and no reconnect is made here.
                    if (mWebSocketHelperCallBack == null) {
                        if (uploadVideoNum.get() > 0) {
                            initWebSocket();
                        }
                        return;
                    }
                    mWebSocketHelperCallBack.onError();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Setup errors are sent to the crash report and surfaced as onError. The attempt
            // already spent by initWebSocket is not restored.
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            if (mWebSocketHelperCallBack == null) {
                return;
            }
            mWebSocketHelperCallBack.onError();
        }
    }

    private WebSocketHelper.WebSocketHelperCallBack mWebSocketHelperCallBack;

    public void setWebSocket(WebSocketHelper.WebSocketHelperCallBack webSocket) {
        this.mWebSocketHelperCallBack = webSocket;
    }

    /**
     * 发送数据
     *
     * @param bytes
     */
    public void send(byte[] bytes, String string) {
        // Frames are discarded without notice when no connection was opened or the peer has begun
        // closing.
        if (mWebSocket == null || webSocketClosed) {
            return;
        }
        ByteString byteString;
        // An empty or null string selects a binary frame built from bytes. Otherwise a text frame
        // is sent and bytes is ignored.
        if (TextUtils.isEmpty(string)) {
            byteString = ByteString.of(bytes);
            mWebSocket.send(byteString);
        } else {
            mWebSocket.send(string);
        }
    }

    /**
     * 将二进制的数据转化为文本
     *
     * @param buf
     * @return
     */
    private static String getString(ByteBuffer buf) {
        String string = "error";
        try {
            Charset charset = null;
            CharsetDecoder decoder = null;
            charset = Charset.forName("UTF-8");
            decoder = charset.newDecoder();
            // Decoding a read-only view leaves the original buffer's position unchanged. Malformed
            // UTF-8 throws, so the result then stays "error".
            string = decoder.decode(buf.asReadOnlyBuffer()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        }
        return string;
    }

    /**
     * 关闭连接
     */
    public void close() {
        if (mWebSocket == null) {
            return;
        }
        // 1000 is the standard normal-closure code. onClosed fires afterwards and forwards onClose
        // to the callback.
        mWebSocket.close(1000, "active close");
    }
}
