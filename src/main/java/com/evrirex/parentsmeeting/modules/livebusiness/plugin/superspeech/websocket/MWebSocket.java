/*
 * Opens an OkHttp WebSocket from a Config's URL and headers, passes its text and binary frames to
 * one WebSocketHelper callback as strings, and sends either binary audio or a text message over
 * it. setConfig must run before initWebSocket, because it stores the Config and resets a budget of
 * three connection attempts. Each initWebSocket call spends one attempt, and once none remain it
 * reports onError instead of connecting. The listener keeps a closed flag that send checks. When a
 * connection fails and no callback is set, the listener retries through initWebSocket while
 * attempts remain.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.WebSocketHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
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

public class MWebSocket {

    /**
     * Holds the socket from the latest openWebSoclet call, and each attempt replaces it; send and
     * close do nothing while it is null.
     */
    private WebSocket mWebSocket;

    private WebSocketHelper.WebSocketHelperCallBack mWebSocketHelperCallBack;

    private Config mConfig;

    /**
     * Set false in onOpen and true in onClosing or onClosed; while it is true, send drops every
     * message.
     */
    private boolean webSocketClosed;

    /**
     * Counts the remaining connection attempts; for example, after setConfig each opening call
     * goes 3 → 2 → 1 → 0, and the fourth call reports onError.
     */
    private AtomicInteger uploadVideoNum;

    public void setConfig(Config config) {
        mConfig = config;
        // Resetting the counter here gives each new Config a fresh budget of three attempts.
        uploadVideoNum = new AtomicInteger(3);
    }

    public void initWebSocket() {
        // This early return also keeps uploadVideoNum from being read before setConfig has created
        // it.
        if (mConfig == null) {
            return;
        }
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

    private void openWebSoclet() {
        Request request;
        try {
            // A new client is built for every attempt; a malformed URL or a null headers map
            // throws inside this try and ends in the catch below, which reports onError.
            OkHttpClient client = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(mConfig.url);
            for (Map.Entry<String, String> stringStringEntry : mConfig.headers.entrySet()) {
                requestBuilder.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
            request = requestBuilder.build();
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
                    // Binary frames are decoded as UTF-8 so the callback receives a String; bytes
                    // that cannot be decoded arrive as the text "error".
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
                    // Retries only while no callback is set and attempts remain; when a callback
                    // is set, the failure goes to onError and no retry is made.
                    if (mWebSocketHelperCallBack == null && uploadVideoNum.get() > 0) {
                        initWebSocket();
                        return;
                    }
                    if (mWebSocketHelperCallBack == null) {
                        return;
                    }
                    mWebSocketHelperCallBack.onError();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            if (mWebSocketHelperCallBack == null) {
                return;
            }
            mWebSocketHelperCallBack.onError();
        }
    }

    public void setWebSocket(WebSocketHelper.WebSocketHelperCallBack webSocket) {
        mWebSocketHelperCallBack = webSocket;
    }

    /**
     * An empty or null url sends audioType as a binary frame; otherwise url is sent as a text
     * frame and audioType is ignored. Both are dropped silently before a socket exists or after it
     * is flagged closed.
     */
    public void send(byte[] audioType, String url) {
        if (mWebSocket == null) {
            return;
        }
        if (webSocketClosed) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            mWebSocket.send(ByteString.of(audioType));           //发送二进制文件
        } else {
            mWebSocket.send(url);                   //发送文字
        }

    }

    /**
     * Returns the UTF-8 text of the buffer's remaining bytes; on malformed input the decoder
     * throws, the exception is reported, and the string "error" is returned.
     */
    private static String getString(ByteBuffer buffer) {
        try {
            Charset charset = null;
            CharsetDecoder decoder = null;
            CharBuffer charBuffer = null;
            charset = Charset.forName("UTF-8");
            decoder = charset.newDecoder();
            // 解码只读副本，不改动原缓冲区的读取位置
            ByteBuffer bf = buffer.asReadOnlyBuffer();
            charBuffer = decoder.decode(bf);
            return charBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
            return "error";
        }
    }

    public void close() {
        if (mWebSocket == null) {
            return;
        }
        // 1000 is the WebSocket normal-closure code; the listener's onClosing and onClosed set the
        // closed flag as the close proceeds.
        mWebSocket.close(1000, "active close");
    }
}
