package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

// @gen
public interface IDataDecorator {
}
