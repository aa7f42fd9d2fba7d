package com.evrirex.parentsmeeting.modules.contentcenter.widget;

// @gen
public class SingleLineFlowLayout {
}
