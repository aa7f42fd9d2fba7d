/*
 * Pushes bury parameters down a section tree. The page map is merged into the section, and the
 * section's resulting public map is then merged into its header and into each item. Within every
 * bean its own values override inherited keys, and the click and show maps are rebuilt on top of
 * the merged public map, so each event map ends up holding the whole chain of inherited keys.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.utils;

import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.ColumnNormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Spreads the page-wide public bury parameters over a section, its header and its items, so that
 * each click and show event carries them. Values already set on a bean win over public ones.
 */
public class TemplateEntityBuryUtil {

    private TemplateEntityBuryUtil() {
    }

    public static void fillBuryParams(BaseItemListTemplateEntity entity, Map<String, Object> publicMap) {
        if (entity == null) {
            return;
        }
        fill(entity, publicMap);
        // Read after the section's own fill, so it already holds publicMap overlaid by the
        // section's own public values.
        Map<String, Object> sectionPublic = entity.getPublicParameter();
        if (entity.getHeaderMsg() != null) {
            fill(entity.getHeaderMsg(), sectionPublic);
        }
        List items = entity.getItemList();
        if (items != null) {
            for (Object item : items) {
                // Items that are not BuryParameterBean instances are skipped, and so are null
                // entries, since instanceof is false for null.
                if (item instanceof BuryParameterBean) {
                    fill((BuryParameterBean) item, sectionPublic);
                }
            }
        }
    }

    public static void fillBuryParams(ColumnNormalEntity entity, Map<String, Object> publicMap) {
        if (entity == null) {
            return;
        }
        fill(entity, publicMap);
        if (entity.getItemList() != null) {
            for (ColumnNormalEntity.ItemBean item : entity.getItemList()) {
                fill(item, entity.getPublicParameter());
            }
        }
    }

    /** Merges publicMap under the bean's own public, click and show parameters. */
    public static void fill(BuryParameterBean bean, Map<String, Object> publicMap) {
        if (bean == null) {
            return;
        }
        // Example: publicMap {page:home, pos:1} and own {pos:3} give {page:home, pos:3}; a click
        // map {btn:more} then becomes {page:home, pos:3, btn:more}. Each map is rebuilt as a new
        // HashMap, so the bean's previous maps are not modified here.
        Map<String, Object> pub = merge(publicMap, bean.getPublicParameter());
        bean.setPublicParameter(pub);
        bean.setClickParameter(merge(pub, bean.getClickParameter()));
        bean.setShowParameter(merge(pub, bean.getShowParameter()));
    }

    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> own) {
        Map<String, Object> result = new HashMap<>();
        if (base != null) {
            result.putAll(base);
        }
        if (own != null) {
            result.putAll(own);
        }
        return result;
    }
}
