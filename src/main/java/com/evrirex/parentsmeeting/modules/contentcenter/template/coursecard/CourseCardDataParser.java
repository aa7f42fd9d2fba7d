/*
 * Turns a template JSON object into a CourseCardEntity and then pushes reporting parameters down
 * through it. The one-argument parse deserializes the whole object with Gson. The two-argument
 * parse calls it, then merges the caller's map into the card's public parameters, and from there
 * into the card's click and show maps, each item's three maps and the header's maps. Because
 * putAll overwrites, the more shared map wins a key conflict: the caller's map beats the card's,
 * and the card's beats the item's and the header's.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 课程卡片模板数据解析
 */
public class CourseCardDataParser implements TemplateDataParser<CourseCardEntity> {
    @Override
    public CourseCardEntity parse(JSONObject jsonObject) {
        // Converts the org.json object back to a string and lets Gson map it onto the entity; a
        // null result here skips all of the merging below.
        return GSONUtil.GsonToBean(jsonObject.toString(),CourseCardEntity.class);
    }

    @Override
    public CourseCardEntity parse(JSONObject jsonObject, Map<String, Object> param) {
            CourseCardEntity courseCardEntity = parse(jsonObject);
            if(courseCardEntity != null){
                //模板级别处理公共信息
                if(courseCardEntity.getPublicParameter() != null){
                    // Caller keys overwrite card keys of the same name: for example, card {page:a}
                    // plus param {page:b} gives page b. If the card has no public map, the
                    // caller's map is used as it is.
                    courseCardEntity.getPublicParameter().putAll(param);
                }else {
                    courseCardEntity.setPublicParameter(param);
                }
                //处理模板级别的点击和曝光信息
                if(courseCardEntity.getClickParameter() != null){
                    // The click and show maps are filled from the merged public map, so they carry
                    // both card keys and caller keys.
                    courseCardEntity.getClickParameter().putAll(courseCardEntity.getPublicParameter());
                }else {
                    courseCardEntity.setClickParameter(courseCardEntity.getPublicParameter());
                }
                if (courseCardEntity.getShowParameter()!= null){
                    courseCardEntity.getShowParameter().putAll(courseCardEntity.getPublicParameter());
                }else {
                    courseCardEntity.setShowParameter(courseCardEntity.getPublicParameter());
                }
                //条目级别处理点击和曝光信息，条目数据可能为空
                if(XesEmptyUtils.isNotEmpty(courseCardEntity.getItemList())){
                    for (int i = 0; i < courseCardEntity.getItemList().size(); i++) {
                        // Each item is handled as a BuryParameterBean, which ItemListBean extends,
                        // and goes through the same three-step merge, with the card's public map
                        // as the source.
                        BuryParameterBean parameterBean = courseCardEntity.getItemList().get(i);
                        if (parameterBean.getPublicParameter()!=null){
                            parameterBean.getPublicParameter().putAll(courseCardEntity.getPublicParameter());
                        }else {
                            parameterBean.setPublicParameter(courseCardEntity.getPublicParameter());
                        }
                        if(parameterBean.getClickParameter() != null){
                            parameterBean.getClickParameter().putAll(parameterBean.getPublicParameter());
                        }else {
                            parameterBean.setClickParameter(parameterBean.getPublicParameter());
                        }
                        if (parameterBean.getShowParameter()!= null){
                            parameterBean.getShowParameter().putAll(parameterBean.getPublicParameter());
                        }else {
                            parameterBean.setShowParameter(parameterBean.getPublicParameter());
                        }
                    }
                }

                if (courseCardEntity.getHeaderMsg() != null) {
                    if (courseCardEntity.getHeaderMsg().getShowParameter() != null) {
                        // In the header, its own public map is applied first and the card's public
                        // map second, so card keys win. Example: header public {pos:1} with card
                        // public {pos:2} leaves pos 2 in the header's show map.
                        courseCardEntity.getHeaderMsg().getShowParameter().putAll(courseCardEntity.getHeaderMsg().getPublicParameter());
                        courseCardEntity.getHeaderMsg().getShowParameter().putAll(courseCardEntity.getPublicParameter());
                    } else {
                        // With no show map, the header's public map becomes the starting point; if
                        // that is also null, the card's public map is used alone.
                        courseCardEntity.getHeaderMsg().setShowParameter(courseCardEntity.getHeaderMsg().getPublicParameter());
                        if (courseCardEntity.getHeaderMsg().getShowParameter() != null) {
                            courseCardEntity.getHeaderMsg().getShowParameter().putAll(courseCardEntity.getPublicParameter());
                        } else {
                            courseCardEntity.getHeaderMsg().setShowParameter(courseCardEntity.getPublicParameter());
                        }
                    }

                    // Click parameters follow the same order and fallbacks as the show parameters
                    // above.
                    if (courseCardEntity.getHeaderMsg().getClickParameter() != null) {
                        courseCardEntity.getHeaderMsg().getClickParameter().putAll(courseCardEntity.getHeaderMsg().getPublicParameter());
                        courseCardEntity.getHeaderMsg().getClickParameter().putAll(courseCardEntity.getPublicParameter());
                    } else {
                        courseCardEntity.getHeaderMsg().setClickParameter(courseCardEntity.getHeaderMsg().getPublicParameter());
                        if (courseCardEntity.getHeaderMsg().getClickParameter() != null) {
                            courseCardEntity.getHeaderMsg().getClickParameter().putAll(courseCardEntity.getPublicParameter());
                        } else {
                            courseCardEntity.getHeaderMsg().setClickParameter(courseCardEntity.getPublicParameter());
                        }
                    }
                }
            }
        // Returns the entity with its maps merged, or null when Gson produced nothing.
        return courseCardEntity;
    }
}
