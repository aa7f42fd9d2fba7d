package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

// @gen
public class SearchResultMergePresenter {
}
