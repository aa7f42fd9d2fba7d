package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket;

import java.util.Map;

public class Config {
    public Object headers;
    public Object url;


    public static class Builder {
        public Map<String,String> headers;

        public void setHeaders(Map<String,String> headers) {
            this.headers = headers;
        }

        public void url(Object url) {
        }
    }
}
