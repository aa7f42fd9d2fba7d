package com.evrirex.parentsmeeting.modules.contentcenter.search.page.searcheditpage;

// @gen
public class SearchEditVoicePage {
    private String editText;

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }
}
