package com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow;

// @gen
public class ItemListBean {
}
