package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp;

// @gen
public interface SearchResultContract {
}
