package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.HomeParseEntity;

// @gen
public interface IDataDecorator {

    HomeParseEntity decorate(HomeParseEntity input) throws IllegalArgumentException;
}
