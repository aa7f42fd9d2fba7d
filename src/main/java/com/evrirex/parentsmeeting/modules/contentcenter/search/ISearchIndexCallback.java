package com.evrirex.parentsmeeting.modules.contentcenter.search;

// @gen
public interface ISearchIndexCallback {
}
