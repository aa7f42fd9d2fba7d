/*
 * Holds a title's name, style and type; name can be set but not read back here, while style and
 * type have getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * TitleInfo
 */
public class TitleInfo {
    private String name;
    private int style;
    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }
}
