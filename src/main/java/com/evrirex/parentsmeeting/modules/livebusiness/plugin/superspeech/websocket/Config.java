package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket;

/**
 * Config
 */
public class Config {
    public java.lang.Object url;
    public java.lang.Object headers;
    /**
     * Builder
     */
    public static class Builder {
        private java.util.Map<java.lang.String,java.lang.String> headers;

        public java.lang.Object setHeaders(java.util.Map<java.lang.String,java.lang.String> arg0) {
            this.headers = arg0;
        }
    }

}
