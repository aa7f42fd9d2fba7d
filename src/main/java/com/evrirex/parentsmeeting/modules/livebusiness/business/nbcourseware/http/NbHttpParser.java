/*
 * Turns JSON replies to NB courseware requests into entities. Both parsers cast the response's
 * JSON to a JSONObject and read fields with opt calls, so a missing key gives 0 or an empty
 * string. They catch any exception and never return null, so a bad reply yields an entity left
 * partly or wholly at its defaults.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NbHttpParser extends HttpResponseParser {
    /**
     * 解析实验信息
     */
    public static NbExperimentEntity parseNbTestInfo(ResponseEntity responseEntity) {
        NbExperimentEntity nbExperimentEntity = new NbExperimentEntity();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            nbExperimentEntity.setIsAnswer(jsonObject.optInt("isAnswer"));
            // Only the first entry of pageList is read. An absent or empty list leaves the id,
            // name and URL unset, while isAnswer is still stored.
            JSONArray testInfoArray = jsonObject.optJSONArray("pageList");
            if (testInfoArray != null && testInfoArray.length() > 0) {
                JSONObject jsonObject1 = testInfoArray.getJSONObject(0);
                nbExperimentEntity.setExperimentId(jsonObject1.optInt("experimentId"));
                nbExperimentEntity.setExperimentName(jsonObject1.optString("experimentName"));
                nbExperimentEntity.setExperimentUrl(jsonObject1.optString("experimentPlayUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbExperimentEntity;
    }

    /**
     * 解析答题结果返回
     */
    public static NbAnswerResult pareNbAnswerResult(ResponseEntity responseEntity) {
        NbAnswerResult nbAnswerResult = new NbAnswerResult();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            nbAnswerResult.setExpGold(jsonObject.optInt("expGold"));
            nbAnswerResult.setConGold(jsonObject.optInt("conGold"));
            // Total is the sum of the two gold fields, e.g. expGold 5 and conGold 3 give 8; it
            // relies on both setters above having run.
            nbAnswerResult.setTotalGold(nbAnswerResult.getConGold() + nbAnswerResult.getExpGold());
            nbAnswerResult.setRightStep(jsonObject.optInt("rightStep"));
            nbAnswerResult.setContiRightStep(jsonObject.optInt("contiRightStep"));
            nbAnswerResult.setTotalStep(jsonObject.optInt("totalStep"));
            // The streak fields sit in a nested object; when it is missing they keep their
            // defaults.
            JSONObject contiRightObject = jsonObject.optJSONObject("contiRight");
            if (contiRightObject != null) {
                nbAnswerResult.setContRights(contiRightObject.optInt("contiRights"));
                nbAnswerResult.setEffectLevel(contiRightObject.optInt("effectLevel"));
                nbAnswerResult.setRightLabel(contiRightObject.optInt("rightLabel"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbAnswerResult;
    }
}
