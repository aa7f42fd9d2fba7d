/*
 * Mutable bean pairing a numeric light-board level with its display name.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * A light-board (honour) level of the student.
 */
public class LightBoard {
    /**
     * Reads as 0 until set.
     */
    private int lightboardLevel;
    private String lightboardName;

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public void setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
    }

    public String getLightboardName() {
        return lightboardName;
    }

    public void setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
    }

}
