// Stand-in for WebSocketASR: the maker's online speech SDK (not served). A web socket client over OkHttp.
package com.garrora.speechonline.speechrecognizer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** The web socket of an online evaluation session. */
public class WebSocketASR {
    private static OkHttpClient client;
    private volatile WebSocket socket;
    private volatile boolean open;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().pingInterval(20, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** Opens the socket to the address; events go to the callback. */
    public void connect(String url, final RealWebSocketCallBack callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            if (callBack != null) {
                callBack.onError(e);
            }
            return;
        }
        socket = client().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                open = true;
                if (callBack != null) {
                    callBack.onOpen();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (callBack != null) {
                    callBack.onMessage(text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (callBack != null) {
                    callBack.onMessage(bytes.utf8());
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                open = false;
                if (callBack != null) {
                    callBack.onClose(code, reason, true);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                open = false;
                if (callBack != null) {
                    callBack.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                }
            }
        });
    }

    public boolean isOpen() {
        return open && socket != null;
    }

    public boolean sendMsg(byte[] data) {
        WebSocket s = socket;
        return s != null && open && s.send(ByteString.of(data));
    }

    public boolean sendText(String text) {
        WebSocket s = socket;
        return s != null && open && text != null && s.send(text);
    }

    public void close() {
        WebSocket s = socket;
        open = false;
        if (s != null) {
            s.close(1000, "close");
        }
    }

    /** Socket events. */
    public interface RealWebSocketCallBack {
        void onOpen();

        void onMessage(String text);

        void onClose(int code, String reason, boolean remote);

        void onError(Exception e);

        default void onError() {
        }

        default void onClose() {
        }
    }
}
