/*
 * Builds a FocusCourseSectionEntity from template JSON by turning the object into a string and
 * letting GSONUtil map it onto the class. The params overload ignores its map and delegates to the
 * one-argument form.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

public class FocusCourseSectionDataParser implements TemplateDataParser<FocusCourseSectionEntity> {
    @Override
    public FocusCourseSectionEntity parse(JSONObject templateData) {
        // templateData must not be null, since toString is called on it.
        return GSONUtil.GsonToBean(templateData.toString(), FocusCourseSectionEntity.class);
    }

    @Override
    public FocusCourseSectionEntity parse(JSONObject templateData, Map<String, Object> params) {
        return parse(templateData);
    }
}
