package com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage;

// @gen
public class SearchEditVoicePresenter {
}
