/*
 * Turns response bodies from the courseware endpoints into entity objects. Both methods start from
 * an empty entity and read the body's JSON object with opt getters, so absent keys become 0 or an
 * empty string. If an exception stops parsing midway, they return whatever was filled in, so
 * callers always get a non-null entity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity.NbExperimentEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NbHttpParser extends HttpResponseParser {

    /**
     * Only the first element of pageList supplies the experiment id, name and URL. With a missing
     * or empty list those keep the entity's defaults, while isAnswer is still set.
     */
    public static NbExperimentEntity parseNbTestInfo(ResponseEntity responseEntity) {
        NbExperimentEntity experimentInfo = new NbExperimentEntity();
        try {
            // The cast assumes the body is a JSON object; any other type throws here and is
            // caught, which leaves an empty entity.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            experimentInfo.setIsAnswer(jsonObject.optInt("isAnswer"));
            JSONArray array = jsonObject.optJSONArray("pageList");
            if (array != null && array.length() > 0) {
                JSONObject info = array.getJSONObject(0);
                experimentInfo.setExperimentId(info.optInt("experimentId"));
                experimentInfo.setExperimentName(info.optString("experimentName"));
                experimentInfo.setExperimentUrl(info.optString("experimentPlayUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return experimentInfo;
    }

    public static NbAnswerResult pareNbAnswerResult(ResponseEntity responseEntity) {
        NbAnswerResult answerResult = new NbAnswerResult();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            answerResult.setExpGold(jsonObject.optInt("expGold"));
            answerResult.setConGold(jsonObject.optInt("conGold"));
            // The total is derived rather than read. For example, conGold 3 and expGold 5 give
            // totalGold 8. It depends on both setters above having already run.
            answerResult.setTotalGold(answerResult.getConGold() + answerResult.getExpGold());
            answerResult.setRightStep(jsonObject.optInt("rightStep"));
            answerResult.setContiRightStep(jsonObject.optInt("contiRightStep"));
            answerResult.setTotalStep(jsonObject.optInt("totalStep"));
            // The contiRight block is optional; without it, the three streak fields stay unset.
            JSONObject result = jsonObject.optJSONObject("contiRight");
            if (result != null) {
                answerResult.setContRights(result.optInt("contiRights"));
                answerResult.setEffectLevel(result.optInt("effectLevel"));
                answerResult.setRightLabel(result.optInt("rightLabel"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerResult;
    }
}
