package com.evrirex.parentsmeeting.modules.contentcenter.template.adapter;

// @gen
public interface IMultCallBack {
}
