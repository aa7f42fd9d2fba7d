package com.evrirex.base.live.framework.live.entity;

/**
 * App setting choosing the backup speech engine.
 */
public class SpeechTypeConfig {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
