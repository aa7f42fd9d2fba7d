/*
 * Filters the home page's parsed section list in place and fills in missing span sizes, returning
 * the same entity it was given. One pass with an iterator removes null entries and item-list
 * sections whose item list is empty. Every section that stays with a span of 0 or less is given
 * FULL_SPAN.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.HomeParseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.Iterator;

/**
 * Tidies the service sections of the home page: a list section without any item has nothing to
 * show and is dropped, and sections without a span take the full width (2).
 */
public class ServeContentDataDecorator implements IDataDecorator<HomeParseEntity> {

    /**
     * Value that decorate writes into any span size of 0 or below.
     */
    static final int FULL_SPAN = 2;

    @Override
    public HomeParseEntity decorate(HomeParseEntity input) throws IllegalArgumentException {
        // Null input or an empty list is handed back unchanged.
        if (input == null || XesEmptyUtils.isEmpty(input.list)) {
            return input;
        }
        // Removal goes through the iterator so the list can shrink during the walk.
        Iterator<TemplateEntity> iterator = input.list.iterator();
        while (iterator.hasNext()) {
            TemplateEntity entity = iterator.next();
            if (entity == null) {
                iterator.remove();
                continue;
            }
            if (entity instanceof BaseItemListTemplateEntity
                    && XesEmptyUtils.isEmpty(((BaseItemListTemplateEntity) entity).getItemList())) {
                iterator.remove();
                continue;
            }
            // Only sections that pass both filters reach here. For example, a span of 0 or -1
            // becomes 2, and a span of 1 stays 1.
            if (entity.getSpanSize() <= 0) {
                entity.setSpanSize(FULL_SPAN);
            }
        }
        return input;
    }
}
