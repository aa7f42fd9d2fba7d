package com.evrirex.common.data;

/**
 * Red dot of an entry as sent by the server: whether to show it (1), its kind (plain dot or text),
 * its text and a version that makes a dot seen before show again when raised.
 */
public class RedDotBean {
    private int show;
    private int type;
    private String text;
    private int version;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
