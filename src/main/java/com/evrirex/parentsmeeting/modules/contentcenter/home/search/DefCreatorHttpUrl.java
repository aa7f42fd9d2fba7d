package com.evrirex.parentsmeeting.modules.contentcenter.home.search;

// @gen
public class DefCreatorHttpUrl {
    public static final String SHARE_CREATE_BUSINESS_CARD = "share_create_business_card";
}
