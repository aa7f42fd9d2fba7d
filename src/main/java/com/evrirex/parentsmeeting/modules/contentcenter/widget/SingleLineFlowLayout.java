package com.evrirex.parentsmeeting.modules.contentcenter.widget;

// @gen
public class SingleLineFlowLayout {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
