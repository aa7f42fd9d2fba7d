/*
 * Base of barrage items, with an int type that this class offers no setter for.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity;

/**
 * Model
 */
public class Model {
    private int type;

    public int getType() {
        return type;
    }
}
