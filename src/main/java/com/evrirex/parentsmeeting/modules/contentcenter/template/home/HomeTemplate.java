/*
 * Turns a home page JSON config into a HomeParseEntity. parseDatas reads the "public" map, the
 * optional "floatingWindow" object and the "sectionList" array, and passes each object to
 * praseTemplate. praseTemplate reads templateId, asks the optional ParseFilter whether to keep it,
 * and looks up the parser registered for that id in TemplateRegister. It then fills bury params on
 * the result from the shared public map. isSupportTemplateForHome and
 * isSupportContentTemplateForHome are fixed whitelists of template ids.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.home;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.HomeParseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.floatingwindow.FloatingWindowEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.ParseFilter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.TemplateRegister;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.ColumnNormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.utils.TemplateEntityBuryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 首页模板配置解析
 */
public class HomeTemplate {

    private static final Logger logger = new Logger("home_template") {
    };

    /**
     * 构建section list 主要是解析每个section的数据
     *
     * @param object
     * @param filter 数据过滤,判断是否接受此数据
     * @return
     */
    public static HomeParseEntity parseDatas(JSONObject object, ParseFilter filter) {
        HomeParseEntity entity = new HomeParseEntity();
        List<TemplateEntity> datas = new ArrayList<>(20);
        // The "public" object is converted once, and the same map is passed to every section and
        // to the floating window, so all of them get the same common bury params.
        Map<String, Object> publicMap = GSONUtil.GsonToMapsObj(object.optString("public"));
        JSONArray jsonArray = object.optJSONArray("sectionList");
        JSONObject object1 = object.optJSONObject("floatingWindow");

        // 悬浮窗
        if (object1 != null) {
            // The floating window goes through the same filter and parser lookup as the sections.
            // It is kept only when the parser returns a FloatingWindowEntity; otherwise it is
            // dropped without a log.
            TemplateEntity template = praseTemplate(object1, publicMap, filter);
            if (template != null && template instanceof FloatingWindowEntity) {
                entity.floatingWindow = (FloatingWindowEntity) template;
            }
        }
        // A missing or non-array sectionList makes the whole result null, which discards a
        // floating window that was already parsed.
        if (jsonArray == null) {
            return null;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                // Rejected, unparsable or failed sections come back null and are skipped, so the
                // list keeps only usable sections in source order. For example, entries 0 to 3
                // with entry 2 rejected give a list of three.
                TemplateEntity template = praseTemplate(jsonObject, publicMap, filter);
                if (template != null) {
                    datas.add(template);
                }
            } else {
                logger.e("jsonObject is null. index :" + i);
            }
        }
        entity.list = datas;
        return entity;
    }

    public static TemplateEntity praseTemplate(JSONObject jsonObject, Map<String, Object> publicMap, ParseFilter filter) {
        TemplateEntity model = null;
        try {
            // A missing templateId is read as 0 by optInt.
            int tempId = jsonObject.optInt("templateId");

            // With no filter, every id passes. With a filter, a result of zero or less rejects the
            // section. Release builds log this at info level and other builds at error level.
            if (filter != null && filter.accept(tempId) <= 0) {
                if (!AppConfig.isPulish) {
                    logger.e("首页section 无TemplateID.");
                } else {
                    logger.i("warming, 首页section 无TemplateID.");
                }
                return null;
            }

            TemplateDataParser parser = TemplateRegister.getTemplateDataParser(tempId);
            if (parser == null) {
                logger.e("未获取到对应的解析器!!!" + tempId);
                return null;
            }
            model = parser.parse(jsonObject);
            if (model == null) {
                logger.e("数据解析失败!!!" + tempId);
                return null;
            }
            // Only these two entity kinds receive bury params; any other parsed model is logged
            // but still returned.
            if (model instanceof BaseItemListTemplateEntity) {
                TemplateEntityBuryUtil.fillBuryParams((BaseItemListTemplateEntity) model, publicMap);
            } else if (model instanceof ColumnNormalEntity) {
                TemplateEntityBuryUtil.fillBuryParams((ColumnNormalEntity) model, publicMap);
            } else {
                logger.e("首页数据类型可能错误，非Section卡片" + model.getTemplateId());
            }

            return model;
        } catch (Exception e) {
            logger.e(e);

        }
        return model;
    }

    /**
     * 是否支持此类型
     *
     * @param templateType 模板类型
     * @return
     */
    public static boolean isSupportTemplateForHome(int templateType) {
        // Ids 101 and 406 are accepted here, in addition to the content-template ids checked
        // below.
        if (templateType == 101) {
            return true;
        }
        if (templateType == 406) {
            return true;
        }

        return isSupportContentTemplateForHome(templateType);
    }

    public static TemplateDataParser getParse(int type) {
        return TemplateRegister.getTemplateDataParser(type);
    }

    /**
     * 首页-教务卡片分发，判断首页是否支持此内容模板类型
     */
    public static boolean isSupportContentTemplateForHome(int viewType) {
        switch (viewType) {
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 509:
            case 512:
            case 513:
            case 514:
            case 515:
            case 502001:
            case 502002:
                return true;
            default:
                return false;
        }
    }


}
