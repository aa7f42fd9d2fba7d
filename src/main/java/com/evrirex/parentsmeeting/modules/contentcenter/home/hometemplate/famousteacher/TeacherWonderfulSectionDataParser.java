/*
 * Builds a TeacherWonderfulSectionEntity from a template JSON object. Gson maps the object's whole
 * string form onto the entity's fields, and the span size is then set to 2. The overload with a
 * request-body map ignores the map and gives the same result.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

public class TeacherWonderfulSectionDataParser implements TemplateDataParser<TeacherWonderfulSectionEntity> {
    @Override
    public TeacherWonderfulSectionEntity parse(JSONObject jsonObject) {
        TeacherWonderfulSectionEntity data = GSONUtil.GsonToBean(jsonObject.toString(),TeacherWonderfulSectionEntity.class);
        // Span size 2 is set on every parsed section, whatever the JSON holds.
        data.setSpanSize(2);
        return data;
    }

    @Override
    public TeacherWonderfulSectionEntity parse(JSONObject jsonObject, Map<String, Object> requestBodyMap) {
        return parse(jsonObject);
    }
}
