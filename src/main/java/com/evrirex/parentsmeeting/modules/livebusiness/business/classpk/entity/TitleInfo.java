package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class TitleInfo {
    public String name;
    public String string;
    public int style;
    public int type;
    public int value;
    public int value2;

    public TitleInfo() {
    }

    public TitleInfo(String string, int value, int value2) {
        this.string = string;
        this.value = value;
        this.value2 = value2;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setType(int type) {
        this.type = type;
    }
}
