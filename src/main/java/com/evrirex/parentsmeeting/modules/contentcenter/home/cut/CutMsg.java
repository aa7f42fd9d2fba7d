package com.evrirex.parentsmeeting.modules.contentcenter.home.cut;

public class CutMsg {
    private int cutType;

    public int getCutType() {
        return cutType;
    }

    public void setCutType(int cutType) {
        this.cutType = cutType;
    }
}
