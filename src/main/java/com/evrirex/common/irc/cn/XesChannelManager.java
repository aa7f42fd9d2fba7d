/*
 * Keeps one WebSocket link to the IM host as a lazily created singleton. connect builds the URL
 * from AppConfig.HTTP_HOST_IM plus PATH, adds the stored headers and opens the socket. OkHttp then
 * reports open, message, close and failure to Listener on its own threads. Listener updates the
 * connected and connecting flags under the instance lock and fans events out to the listener list.
 * sendData works only while connected and stamps each request with increasing local ids. After a
 * failure, a thread retries connect 5 s later if any listener is still registered.
 */
package com.evrirex.common.irc.cn;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.irc.cn.model.MsgSendReqStruct;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The IM long link: a WebSocket to the IM host over which requests are sent as JSON and messages
 * arrive for the registered listeners. The link is opened on demand and opened again after a
 * failure while anyone listens.
 */
public class XesChannelManager {
    private static final String TAG = "XesChannelManager";
    static final String PATH = "/ws/v1/channel";
    /**
     * Delay between a failure and the reconnect attempt, in milliseconds.
     */
    static final long RECONNECT_MS = 5000;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile XesChannelManager sInstance;
    /**
     * Copy-on-write because OkHttp threads iterate it without a lock while register and unregister
     * change it. Each loop walks a snapshot.
     */
    private final List<OnSimpleMsgListener> listeners = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    /**
     * OkHttp pings every 30 s. A missing pong fails the socket, which reaches onFailure and the
     * reconnect path.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .pingInterval(30, TimeUnit.SECONDS).build();
    /**
     * webSocket, connected and connecting are read and written only under this instance's monitor.
     * connecting is set by connect and cleared by setConnected or disconnect.
     */
    private WebSocket webSocket;
    private boolean connected;
    private boolean connecting;
    private Map<String, String> headers;
    /**
     * Last local message id handed out. Ids only grow.
     */
    private long lastLocalMsgId;

    private XesChannelManager() {
    }

    public static XesChannelManager getInstance() {
        if (sInstance == null) {
            synchronized (XesChannelManager.class) {
                if (sInstance == null) {
                    sInstance = new XesChannelManager();
                }
            }
        }
        return sInstance;
    }

    /** Headers (cookies and the like) sent when the link is opened. */
    public synchronized void setHeaders(Map<String, String> headers) {
        // Read only by the next connect. A link that is already open keeps the headers it was
        // opened with.
        this.headers = headers;
    }

    /**
     * A listener already present is not added twice. connect runs even for a null listener and is
     * a no-op while open or opening.
     */
    public void registerOnSimpleMsgListener(OnSimpleMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        connect();
    }

    /**
     * Does not close the link. An empty list only stops the reconnect after a later failure.
     */
    public void unregisterOnSimpleMsgListener(OnSimpleMsgListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** Opens the link unless it is open or opening. */
    public synchronized void connect() {
        // With an empty host nothing is marked as connecting, so a later call tries again.
        if (connected || connecting || TextUtils.isEmpty(AppConfig.HTTP_HOST_IM)) {
            return;
        }
        connecting = true;
        String url = AppConfig.HTTP_HOST_IM.replaceFirst("^http", "ws") + PATH;
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // OkHttp's header rejects null names and values, so such entries are skipped.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        // Returns at once. The outcome arrives later through onOpen or onFailure, and connecting
        // stays true until then.
        webSocket = client.newWebSocket(builder.build(), new Listener());
    }

    /** Closes the link. */
    public synchronized void disconnect() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            webSocket.close(1000, "bye");
            webSocket = null;
        }
        connected = false;
        connecting = false;
    }

    /**
     * Sends a request as JSON. The request is given a local message id, which its answer carries
     * back.
     *
     * @throws IllegalStateException when the link is not open (it is then opened for later sends)
     */
    public void sendData(MsgSendReqStruct req) {
        WebSocket socket;
        synchronized (this) {
            // Takes the socket under the lock but sends outside it, so a slow send does not block
            // the connect and close callbacks.
            socket = connected ? webSocket : null;
        }
        if (socket == null) {
            // Starts opening the link, then still throws. The caller must send again after
            // onConnectChanged(true).
            connect();
            throw new IllegalStateException("IM link not connected");
        }
        if (req.localMsgId == 0) {
            synchronized (this) {
                // Takes the current time unless that would not exceed the last id. Two sends in
                // the same millisecond 1000 get 1000 and then 1001.
                lastLocalMsgId = Math.max(System.currentTimeMillis(), lastLocalMsgId + 1);
                req.localMsgId = lastLocalMsgId;
            }
        }
        if (req.preMsgId == 0) {
            // Without a previous id, the request points to itself.
            req.preMsgId = req.localMsgId;
        }
        // OkHttp's send returns false when the socket is closing or its outgoing queue is full.
        if (!socket.send(gson.toJson(req))) {
            throw new IllegalStateException("IM link refused the message");
        }
    }

    /**
     * Callbacks from a socket that a newer connect has replaced are ignored. With no socket
     * stored, every callback counts.
     */
    private synchronized boolean isCurrent(WebSocket socket) {
        return webSocket == null || socket == webSocket;
    }

    /**
     * Flags change under the lock, while listeners are called after it is released, so listener
     * code never runs holding the monitor.
     */
    private void setConnected(boolean value) {
        synchronized (this) {
            connected = value;
            connecting = false;
        }
        for (OnSimpleMsgListener listener : listeners) {
            listener.onConnectChanged(value);
        }
    }

    class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            setConnected(true);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            for (OnSimpleMsgListener listener : listeners) {
                // A listener that throws is logged and does not keep the message from the others.
                try {
                    listener.onReceiveMessage(text);
                } catch (Exception e) {
                    Log.e(TAG, "listener", e);
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (!isCurrent(webSocket)) {
                return;
            }
            setConnected(false);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.w(TAG, "link failed: " + t);
            if (!isCurrent(webSocket)) {
                return;
            }
            setConnected(false);
            if (!listeners.isEmpty()) {
                // Sleeps on a separate thread so OkHttp's callback thread is not held for 5 s.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(RECONNECT_MS);
                        } catch (InterruptedException ignored) {
                            return;
                        }
                        // Checked again after the sleep, because listeners may have left
                        // meanwhile. connect itself skips if another path already opened the link.
                        if (!listeners.isEmpty()) {
                            connect();
                        }
                    }
                }, "xes-channel-reconnect").start();
            }
        }
    }
}
