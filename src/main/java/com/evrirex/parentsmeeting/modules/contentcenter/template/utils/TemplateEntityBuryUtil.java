package com.evrirex.parentsmeeting.modules.contentcenter.template.utils;

// @gen
public class TemplateEntityBuryUtil {
}
