package com.evrirex.parentsmeeting.modules.contentcenter.search;

/**
 * Lets the result list tell the search page which result tab or index it reached.
 */
public interface ISearchIndexCallback {

    void onSearchIndex(int index);
}
