/*
 * Turns a section's JSON object into a OneOnOneSectionEntity by serializing it to a string and
 * mapping that string with the JSON helper. The variant that takes a parameter map ignores the map
 * and returns the same result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

public class OneOnOneSectionDataParser implements TemplateDataParser<OneOnOneSectionEntity> {
    @Override
    public OneOnOneSectionEntity parse(JSONObject jsonObject) {
        return JsonUtil.GsonToBean(jsonObject.toString(), OneOnOneSectionEntity.class);
    }

    @Override
    public OneOnOneSectionEntity parse(JSONObject jsonObject, Map<String, Object> param) {
        return parse(jsonObject);
    }
}
