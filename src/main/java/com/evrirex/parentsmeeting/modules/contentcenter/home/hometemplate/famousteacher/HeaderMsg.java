/*
 * Extends the shared section header with two int fields, order and supportMore, read as plain
 * public data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;

public class HeaderMsg extends BaseItemListTemplateEntity.HeaderMsg {

    public int order;
    public int supportMore;
}
