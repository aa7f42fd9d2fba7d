package com.evrirex.parentsmeeting.modules.contentcenter.home.banner;

// @gen
public class SearchHttpManager {
}
