package com.evrirex.parentsmeeting.modules.contentcenter.home.cut;

/**
 * The server's request (in a home page answer) to move the home to another page; a message without
 * a cut type asks nothing.
 */
public class CutMsg {
    private String cutType;

    public String getCutType() {
        return cutType;
    }

    public void setCutType(String cutType) {
        this.cutType = cutType;
    }
}
