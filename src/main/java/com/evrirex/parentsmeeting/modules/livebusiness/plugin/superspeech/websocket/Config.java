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
        private java.lang.String url;

        public com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket.Config.Builder setHeaders(java.util.Map<java.lang.String,java.lang.String> arg0) {
            this.headers = arg0;
            return this;
        }

        public com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket.Config.Builder setUrl(java.lang.String arg0) {
            this.url = arg0;
            return this;
        }
    }

}
