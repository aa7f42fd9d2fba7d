package com.evrirex.parentsmeeting.modules.contentcenter.home.banner.bean;

// @gen
public class BannerDataResponse {
}
