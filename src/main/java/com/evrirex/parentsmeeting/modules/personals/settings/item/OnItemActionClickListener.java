package com.evrirex.parentsmeeting.modules.personals.settings.item;

// @gen
public interface OnItemActionClickListener {
}
