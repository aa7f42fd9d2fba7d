package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

// @gen
public class TextBean {
}
