package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model;

// @gen
public class OrationNetworkApi {
}
