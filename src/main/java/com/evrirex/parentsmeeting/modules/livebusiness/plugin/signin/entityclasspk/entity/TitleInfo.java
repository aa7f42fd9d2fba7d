package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * TitleInfo
 */
public class TitleInfo {
    private java.lang.String name;
    private int style;
    private int type;

    public void setName(java.lang.String arg0) {
        this.name = arg0;
    }

    public void setStyle(int arg0) {
        this.style = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }

    public int getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }
}
