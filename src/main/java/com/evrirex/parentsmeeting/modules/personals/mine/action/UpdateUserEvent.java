package com.evrirex.parentsmeeting.modules.personals.mine.action;

// @gen
public class UpdateUserEvent {
}
