package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone;

// @gen
public class OneOnOneSectionEntity {
}
