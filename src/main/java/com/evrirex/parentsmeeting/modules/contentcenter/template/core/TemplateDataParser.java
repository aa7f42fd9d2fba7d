package com.evrirex.parentsmeeting.modules.contentcenter.template.core;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns the JSON of one template section into its entity.
 *
 * @param <T> the entity type
 */
public interface TemplateDataParser<T extends TemplateEntity> {

    T parse(JSONObject jsonObject);

    T parse(JSONObject jsonObject, Map<String, Object> param);
}
