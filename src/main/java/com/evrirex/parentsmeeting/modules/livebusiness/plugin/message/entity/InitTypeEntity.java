/*
 * Plain holder of the initial settings: a mode string, a skin type, a pad flag and an accompany
 * flag. Each is read and set through its own accessor, with no checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

public class InitTypeEntity {
    /**
     * Package access lets code in the same package read or write mode directly, bypassing getMode
     * and setMode.
     */
    String mode;
    private int skinType;
    private boolean pad;
    /**
     * 是否属于伴学
     */
    private boolean isAccompany;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public boolean isPad() {
        return pad;
    }

    public void setPad(boolean pad) {
        this.pad = pad;
    }

    public boolean isAccompany() {
        return isAccompany;
    }

    public void setAccompany(boolean accompany) {
        isAccompany = accompany;
    }
}
