package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

// @gen
public class BaulkBeanList {

    public static class BaulkGroupBean {
    }
}
