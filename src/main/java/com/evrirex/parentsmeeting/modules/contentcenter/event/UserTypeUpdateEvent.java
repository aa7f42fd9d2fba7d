package com.evrirex.parentsmeeting.modules.contentcenter.event;

// @gen
public class UserTypeUpdateEvent {
}
