/*
 * Builds a FloatingWindowEntity from a template JSON object by turning it into a string and
 * parsing that with Gson. The overload that takes a parameter map ignores the map and delegates.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

public class FloatingWindowDataParser implements TemplateDataParser<FloatingWindowEntity> {

    @Override
    public FloatingWindowEntity parse(JSONObject jsonObject) {
        return GSONUtil.GsonToBean(jsonObject.toString(), FloatingWindowEntity.class);
    }

    @Override
    public FloatingWindowEntity parse(JSONObject jsonObject, Map<String, Object> param) {
        return parse(jsonObject);
    }
}
