package com.evrirex.parentsmeeting.modules.contentcenter.template.core;

// @gen
public class TemplateDataParser {
}
