package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

// @gen
public class GradeLevelBean {
    public static final String CREATOR = "creator";
}
