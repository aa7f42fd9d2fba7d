/*
 * Turns server JSON into answer, card and extra-info beans, and builds the JSON message strings
 * ("switchTopic" and "userInfo") that describe the current question and the student's state, plus
 * a helper that rewrites the BaseTimestamp in an existing message. All methods are static and
 * share no state. adaptInitInfo takes lists of the same AnswerBean and CardBean types that
 * parseAnswerList and parseCardBean return. JSON-building errors are only printed, so the builders
 * still return whatever was assembled before the failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.AnswerBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.CardBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean.ExtraInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameCourseParser 数据解析
 */
public class GameCourseParser {
    public static AnswerBean parseAnswer(JSONObject json) {
        // Mapping is left entirely to GSON on the object's text form, so the bean's field names
        // must match the JSON keys.
        AnswerBean bean = GSONUtil.fromJson(json.toString(), AnswerBean.class);
        return bean;
    }

    public static ExtraInfo parseExtraInfo(JSONObject jsonObject) {
        ExtraInfo infos = new ExtraInfo();
        if (jsonObject == null) {
            return infos;
        }
        // optInt yields 0 for a missing or non-numeric key, so absent counters read as zero rather
        // than failing.
        infos.answerTime = jsonObject.optInt("answerTime");
        infos.aggressivity = jsonObject.optInt("aggressivity");
        infos.contiRightNum = jsonObject.optInt("contiRightNum");
        infos.interactionId = jsonObject.optString("interactionId");
        JSONObject cardInfoJson = jsonObject.optJSONObject("cardInfo");
        // A CardInfo is created even when "cardInfo" is absent, so callers always get a non-null
        // cardInfo, with empty or default fields in that case.
        ExtraInfo.CardInfo cardInfo = new ExtraInfo.CardInfo();
        if (cardInfoJson != null) {
            cardInfo.cardId = cardInfoJson.optString("cardId");
            cardInfo.cardATK = cardInfoJson.optString("cardATK");
            cardInfo.cardName = cardInfoJson.optString("cardName");
            cardInfo.cardRarity = cardInfoJson.optString("cardRarity");
            // A missing cardState defaults to true, which the userInfo format treats as "not
            // used".
            cardInfo.cardState = cardInfoJson.optBoolean("cardState", true);
        }
        infos.cardInfo = cardInfo;

        return infos;
    }

    public static List<AnswerBean> parseAnswerList(JSONArray jsonArray) {
        List<AnswerBean> beanList = new ArrayList<>();
        // Null and empty arrays both give a new empty list, never null.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return beanList;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            // Each element is expected to be a JSON object, because parseAnswer calls toString on
            // what optJSONObject returns.
            AnswerBean bean = parseAnswer(jsonArray.optJSONObject(i));
            beanList.add(bean);
        }
        return beanList;
    }

    public static List<CardBean> parseCardBean(JSONArray jsonArray) {
        List<CardBean> beanList = new ArrayList<>();
        if (jsonArray == null || jsonArray.length() <= 0) {
            return beanList;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            CardBean bean = GSONUtil.fromJson(jsonArray.optJSONObject(i).toString(), CardBean.class);
            beanList.add(bean);
        }
        return beanList;
    }

    /**
     * 需要适配的数据格式为
     * <p>
     * 'type': 'switchTopic', # 数据类型，切换当前题目
     * 'data'：
     * {
     * 'currentTimestamp': 1517571180864, # 当前时间戳
     * 'topicInfo':                       # 当前题目数据
     * {
     * "id": "2", # 第n题
     * "testId": "",
     * "interactionId": "",
     * }
     * }
     * }
     *
     * @param topicInfo 题目
     * @param timestamp 当前时间戳
     * @return 适配后的 JSON 字符串
     */
    public static String adaptTopicData(JSONObject topicInfo, long timestamp) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", "switchTopic");
            JSONObject data = new JSONObject();
            data.put("currentTimestamp", timestamp);
            JSONObject info = new JSONObject();
            // Source keys are renamed: testIndex becomes id and interactId becomes interactionId.
            // Missing keys become "" through optString, e.g. {"testIndex":"2","testId":"t"} gives
            // topicInfo {"id":"2","testId":"t","interactionId":""}.
            info.put("id", topicInfo.optString("testIndex"));
            info.put("testId", topicInfo.optString("testId"));
            info.put("interactionId", topicInfo.optString("interactId"));
            data.put("topicInfo", info);
            result.put("data", data);
        } catch (JSONException e) {
            // On failure the partly filled result is still serialized and returned, not null.
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 需要适配的数据格式为
     * <p>
     * 'type' : "userInfo", # 数据类型，用户信息
     * 'data' :
     * {
     * "name": "...",       # 学生名字
     * "headPortrait" : "...", # 头像url
     * "BaseTimestamp" : 155414 , # 基准时间戳（本地时间加上系统时间偏移）
     * "cardMessage" :   # 学生卡牌信息
     * {
     * "cardList": [
     * {
     * "cardId": "400413001C010001",
     * "cardName": "ChemicalBall01",
     * "cardATK": "201",
     * "cardRarity": "N",
     * "cardState": true /false   #【false：已使用】、【true：未使用】
     * },
     * ]
     * },
     * "answerInfo": [       # 答题情况数组，由 AnswerBean 序列化而来
     * ],
     * "otherUserInfo": [] # 其他学生信息
     * }
     */
    public static String adaptInitInfo(List<AnswerBean> answerList, List<CardBean> cardList, JSONArray otherUser, LiveGetInfo getInfo) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", "userInfo");
            JSONObject data = new JSONObject();
            data.put("name", getInfo.getStuName());
            data.put("headPortrait", getInfo.getStuImg());
            // The base time is local millis plus the offset in seconds scaled to ms. For example,
            // an offset of 3 adds 3000. The 1000L literal keeps the product in long arithmetic.
            data.put("BaseTimestamp", System.currentTimeMillis() + getInfo.getSysTimeOffset() * 1000L);

            // 卡牌对象
            JSONObject cardMessage = new JSONObject();
            JSONArray cardArray = new JSONArray();
            if (XesEmptyUtils.isNotEmpty(cardList)) {
                for (CardBean bean : cardList) {
                    JSONObject card = new JSONObject();
                    card.put("cardId", bean.cardId);
                    card.put("cardName", bean.cardName);
                    // Bean fields are renamed to the wire names: fightingPoint goes to cardATK and
                    // cardLevel goes to cardRarity.
                    card.put("cardATK", bean.fightingPoint);
                    card.put("cardRarity", bean.cardLevel);
                    // Only used == 1 marks a card as spent (cardState false). Every other value,
                    // including 0, gives true.
                    card.put("cardState", bean.used != 1);
                    cardArray.put(card);
                }
            }
            // cardList is written even when no cards were given, so the receiver sees an empty
            // array rather than a missing key.
            cardMessage.put("cardList", cardArray);
            data.put("cardMessage", cardMessage);

            // 答题情况
            JSONArray answerArray = new JSONArray();
            if (XesEmptyUtils.isNotEmpty(answerList)) {
                for (AnswerBean bean : answerList) {
                    // Each bean is serialized by GSON and re-read as an org.json object, so its
                    // field names become the answerInfo keys unchanged.
                    JSONObject answer = new JSONObject(GSONUtil.toJson(bean));
                    answerArray.put(answer);
                }
            }
            data.put("answerInfo", answerArray);

            // otherUser is inserted as given. With org.json, putting a null value removes the key
            // instead of writing null.
            data.put("otherUserInfo", otherUser);
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 重置基准时间戳
     *
     * @param jsonStr 原始 JSON 字符串
     * @param offsetSec 系统时间偏差（秒）
     * @return 重置后的 JSON 字符串，解析失败时为 null
     */
    public static String resetBaseTimeStamp(String jsonStr, long offsetSec) {
        JSONObject object = null;
        try {
            object = new JSONObject(jsonStr);
            JSONObject data = object.optJSONObject("data");
            // offsetSec is already a long here, so the seconds-to-ms product cannot overflow int.
            // Only BaseTimestamp is replaced and the rest of the message is kept.
            data.put("BaseTimestamp", System.currentTimeMillis() + offsetSec * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null means the input string itself could not be parsed. If the put fails after parsing,
        // the parsed message is returned unchanged.
        return object == null ? null : object.toString();
    }
}
