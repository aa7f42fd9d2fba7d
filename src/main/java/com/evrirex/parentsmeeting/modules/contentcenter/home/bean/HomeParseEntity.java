/*
 * Result of parsing the home page: the template entities that drive the feed, plus the data for
 * the small floating window. Both are public fields and stay null until assigned.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

import com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow.FloatingWindowEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

public class HomeParseEntity {

    public List<TemplateEntity> list;

    //小浮窗数据
    public FloatingWindowEntity floatingWindow;

}
