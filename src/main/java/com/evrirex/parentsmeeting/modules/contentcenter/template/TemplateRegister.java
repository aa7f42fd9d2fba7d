package com.evrirex.parentsmeeting.modules.contentcenter.template;

// @gen
public class TemplateRegister {
}
