/*
 * The speech web socket's target. Builder collects the url and headers, and build() copies them
 * into a Config whose fields are final.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the speech evaluation web socket connects: the url and the headers of the upgrade request.
 */
public class Config {
    public final String url;
    public final Map<String, String> headers;

    private Config(Builder builder) {
        this.url = builder.url;
        // The headers are copied into a new map, so later changes to the builder's map do not
        // reach this Config; a null map becomes an empty one, so headers is never null.
        this.headers = builder.headers == null ? new HashMap<String, String>() : new HashMap<>(builder.headers);
    }

    public static class Builder {
        private Map<String, String> headers;
        /**
         * Not checked: build() without setUrl gives a Config whose url is null.
         */
        private String url;

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Each call makes a new Config, so one builder can build several.
         */
        public Config build() {
            return new Config(this);
        }
    }
}
