package com.evrirex.parentsmeeting.modules.livevideo.util;

public class ErrorWebViewClient {
    public String logger;

    public ErrorWebViewClient(String p0) {
        this.logger = p0;
    }
}
