package com.evrirex.parentsmeeting.share.business.practice.entity;

public class TestInfo {
    private String h5Url;

    public String getH5Url() {
        return h5Url;
    }
}
