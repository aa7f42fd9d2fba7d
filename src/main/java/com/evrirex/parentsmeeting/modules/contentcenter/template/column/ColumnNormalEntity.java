package com.evrirex.parentsmeeting.modules.contentcenter.template.column;

// @gen
public class ColumnNormalEntity {
}
