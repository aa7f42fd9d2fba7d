// Stand-in for SpeechWxCallable: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

import com.garrora.speechonline.speechrecognizer.WebSocketASR;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/**
 * One send of the session over the web socket: type 1 the first (parameter) packet, type 0 a
 * block of audio, type 2 the end packet. Returns whether it was sent.
 */
public class SpeechWxCallable implements Callable<Boolean> {
    public static final int TYPE_DATA = 0;
    public static final int TYPE_START = 1;
    public static final int TYPE_END = 2;

    private final WebSocketASR webSocket;
    private final int type;
    private final WXPassOnlineDataSourceProvider provider;

    public SpeechWxCallable(WebSocketASR webSocket, int type, WXPassOnlineDataSourceProvider provider) {
        this.webSocket = webSocket;
        this.type = type;
        this.provider = provider;
    }

    public int getType() {
        return type;
    }

    @Override
    public Boolean call() throws Exception {
        if (webSocket == null || !webSocket.isOpen() || provider == null) {
            return false;
        }
        switch (type) {
            case TYPE_START:
                return webSocket.sendText(provider.getFirstDataPackage());
            case TYPE_END:
                return webSocket.sendText(provider.getEndDataPackage());
            default:
                byte[] body = provider.getBodyDataPackage(new ByteArrayOutputStream());
                return body != null && webSocket.sendMsg(body);
        }
    }
}
