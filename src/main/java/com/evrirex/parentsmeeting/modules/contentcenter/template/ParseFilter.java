package com.evrirex.parentsmeeting.modules.contentcenter.template;

// @gen
public interface ParseFilter {
}
