package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket;

public class Config {
    public Object headers;
    public Object url;


    public static class Builder {
    }
}
