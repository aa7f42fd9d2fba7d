package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

public interface WriteBlankListener {
    void onTextChanged();
}
