package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent;

// @gen
public class ServeContentDataDecorator {
}
