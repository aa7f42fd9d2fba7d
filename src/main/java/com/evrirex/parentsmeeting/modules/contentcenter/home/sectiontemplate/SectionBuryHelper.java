package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate;

// @gen
public class SectionBuryHelper {
}
