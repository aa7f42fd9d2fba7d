package com.evrirex.parentsmeeting.modules.livevideo.question.web;

public class WebInstertJs {

    public WebInstertJs(android.content.Context p0, String p1) {
    }

    public static String indexStr() {
        return null;
    }

    public java.io.InputStream readFile(String p0, java.io.File p1) {
        return null;
    }

    public java.io.InputStream httpRequest(String p0, java.util.concurrent.atomic.AtomicBoolean p1) {
        return null;
    }

    public java.io.InputStream indexStream() {
        return null;
    }
}
