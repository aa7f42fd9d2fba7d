package com.evrirex.parentsmeeting.modules.personals.mine.listener;

// @gen
public interface OnUpdateMineListener {
}
