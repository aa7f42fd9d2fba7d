package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.recommond;

// @gen
public class SearchResultRecmdPresenter {
}
