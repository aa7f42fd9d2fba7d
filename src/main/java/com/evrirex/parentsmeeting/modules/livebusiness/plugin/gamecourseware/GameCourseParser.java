/*
 * Converts between JSON payloads and the game courseware's bean types in both directions. On the
 * inbound side, answer and card arrays become lists of AnswerBean and CardBean through GSON, and
 * an extra-info object becomes an ExtraInfo with its card fields copied one by one. On the
 * outbound side, messages of type "switchTopic" or "userInfo" are built as strings with a "type"
 * key and a "data" object. A "userInfo" string can later be passed to resetBaseTimeStamp to
 * replace its timestamp without rebuilding the rest. No state is kept between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean.ExtraInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCourseParser {

    /**
     * 答题节点
     */
    public static AnswerBean parseAnswer(JSONObject jsonObject) {
        return GSONUtil.fromJson(jsonObject.toString(), AnswerBean.class);
    }

    /**
     * extraInfo
     */
    public static ExtraInfo parseExtraInfo(JSONObject jsonObject) {
        // A null input yields an ExtraInfo left at its field defaults rather than null.
        ExtraInfo extraInfo = new ExtraInfo();
        if (jsonObject == null) {
            return extraInfo;
        }
        // Missing keys do not throw: optInt gives 0 and optString gives an empty string.
        extraInfo.answerTime = jsonObject.optInt("answerTime");
        extraInfo.aggressivity = jsonObject.optInt("aggressivity");
        extraInfo.contiRightNum = jsonObject.optInt("contiRightNum");
        extraInfo.interactionId = jsonObject.optString("interactionId");
        // A CardInfo is attached even when "cardInfo" is absent, so callers get a non-null card
        // with default fields.
        ExtraInfo.CardInfo cardInfo = new ExtraInfo.CardInfo();
        JSONObject cardInfoJson = jsonObject.optJSONObject("cardInfo");
        if (cardInfoJson != null) {
            cardInfo.cardId = cardInfoJson.optString("cardId");
            cardInfo.cardATK = cardInfoJson.optString("cardATK");
            cardInfo.cardName = cardInfoJson.optString("cardName");
            cardInfo.cardRarity = cardInfoJson.optString("cardRarity");
            // An absent cardState counts as usable (true), the same value adaptInitInfo writes for
            // a card whose used flag is not 1.
            cardInfo.cardState = cardInfoJson.optBoolean("cardState", true);
        }
        extraInfo.cardInfo = cardInfo;
        return extraInfo;
    }

    public static List<AnswerBean> parseAnswerList(JSONArray jsonArray) {
        List<AnswerBean> list = new ArrayList<>();
        // Null or empty arrays give an empty list, never null.
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                list.add(parseAnswer(jsonArray.optJSONObject(i)));
            }
        }
        return list;
    }

    public static List<CardBean> parseCardBean(JSONArray jsonArray) {
        List<CardBean> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                list.add(GSONUtil.fromJson(jsonArray.optJSONObject(i).toString(), CardBean.class));
            }
        }
        return list;
    }

    public static String adaptTopicData(JSONObject currentTestObj, long baseTimestamp) {
        JSONObject object = new JSONObject();
        try {
            // The output looks like
            // {"type":"switchTopic","data":{"currentTimestamp":…,"topicInfo":{…}}}. The timestamp
            // is written unscaled, unlike "BaseTimestamp" in adaptInitInfo.
            object.put("type", "switchTopic");
            JSONObject dataObject = new JSONObject();
            dataObject.put("currentTimestamp", baseTimestamp);

            JSONObject topicInfo = new JSONObject();
            // Source keys are renamed: testIndex becomes id, and interactId becomes interactionId.
            topicInfo.put("id", currentTestObj.optString("testIndex"));
            topicInfo.put("testId", currentTestObj.optString("testId"));
            topicInfo.put("interactionId", currentTestObj.optString("interactId"));
            dataObject.put("topicInfo", topicInfo);

            object.put("data", dataObject);

        } catch (JSONException e) {
            // On a JSONException, whatever was put before the failure is still returned as a
            // string.
            e.printStackTrace(); 
        }
        return object.toString();
    }

    public static String adaptInitInfo(List<AnswerBean> answerInfoList2, List<CardBean> cardList, JSONArray otherUserInfo, UserInfoProxy loginInfo, long baseTimestamp) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "userInfo");
            JSONObject dataObject = new JSONObject();
            dataObject.put("name", loginInfo.getName());
            dataObject.put("headPortrait", loginInfo.getAvatar());
            // The timestamp is multiplied by 1000, so 12 is written as 12000. resetBaseTimeStamp
            // applies the same scaling.
            dataObject.put("BaseTimestamp", baseTimestamp * 1000);

            JSONObject cardObject = new JSONObject();
            JSONArray array = new JSONArray();
            // A null or empty card list still writes "cardList" as an empty array.
            if (XesEmptyUtils.isNotEmpty(cardList)) {
                for (CardBean cardBean : cardList) {
                    JSONObject cardInfo = new JSONObject();
                    cardInfo.put("cardId", cardBean.cardId);
                    cardInfo.put("cardName", cardBean.cardName);
                    // CardBean fields are mapped onto the key names that parseExtraInfo reads:
                    // fightingPoint becomes cardATK and cardLevel becomes cardRarity.
                    cardInfo.put("cardATK", cardBean.fightingPoint);
                    cardInfo.put("cardRarity", cardBean.cardLevel);
                    // The card is marked usable unless used equals 1. A used value of 0 or 2 gives
                    // true, and 1 gives false.
                    cardInfo.put("cardState", cardBean.used != 1);
                    array.put(cardInfo);
                }
            }
            cardObject.put("cardList", array);
            dataObject.put("cardMessage", cardObject);

            JSONArray answerArray = new JSONArray();
            if (XesEmptyUtils.isNotEmpty(answerInfoList2)) {
                for (AnswerBean answerBean : answerInfoList2) {
                    // Each bean is serialized with GSON and then reparsed, so its JSON keys follow
                    // the bean's GSON field names.
                    answerArray.put(new JSONObject(GSONUtil.toJson(answerBean)));
                }
            }

            dataObject.put("answerInfo", answerArray);
            dataObject.put("otherUserInfo", otherUserInfo);

            object.put("data", dataObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Expects a message string that has a "data" object, such as the output of adaptInitInfo. Only
     * data.BaseTimestamp is replaced, scaled by 1000 like the original, and all other keys are
     * kept.
     */
    public static String resetBaseTimeStamp(String info, long baseTimestamp) {
        JSONObject object = null;
        try {
            object = new JSONObject(info);
            object.optJSONObject("data").put("BaseTimestamp", baseTimestamp * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result is null only when the input string could not be parsed as JSON.
        return object == null ? null : object.toString();
    }

}
