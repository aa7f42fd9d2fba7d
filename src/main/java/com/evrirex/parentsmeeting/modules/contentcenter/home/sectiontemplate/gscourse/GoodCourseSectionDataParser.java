/*
 * Turns a section's JSON object into a GoodCourseSectionEntity by serializing it to a string and
 * mapping that string with the GSON helper. The variant that takes a parameter map ignores the map
 * and returns the same result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

public class GoodCourseSectionDataParser implements TemplateDataParser<GoodCourseSectionEntity> {
    @Override
    public GoodCourseSectionEntity parse(JSONObject jsonObject) {
        return GSONUtil.GsonToBean(jsonObject.toString(), GoodCourseSectionEntity.class);
    }

    @Override
    public GoodCourseSectionEntity parse(JSONObject jsonObject, Map<String, Object> param) {
        return parse(jsonObject);
    }
}
